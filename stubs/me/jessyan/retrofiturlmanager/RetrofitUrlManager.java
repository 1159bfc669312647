package me.jessyan.retrofiturlmanager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for RetrofitUrlManager, which no registry serves: switches a request's base URL by its
 * "Domain-Name" header. A request naming a registered domain goes to that domain's scheme, host
 * and port; the header itself is not sent.
 */
public class RetrofitUrlManager {
    private static final String DOMAIN_NAME = "Domain-Name";
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();
    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<String, HttpUrl>();

    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(switchDomain(chain.request()));
        }
    };

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    /**
     * Registers the base URL of a domain name; a URL that does not parse removes the domain.
     */
    public void putDomain(String domainName, String domainUrl) {
        // A null or unparsable URL removes the domain in this stub, whereas RetrofitUrlManager
        // throws on such a URL.
        HttpUrl url = domainUrl == null ? null : HttpUrl.parse(domainUrl);
        if (url == null) {
            domains.remove(domainName);
        } else {
            domains.put(domainName, url);
        }
    }

    private Request switchDomain(Request request) {
        String name = request.header(DOMAIN_NAME);
        if (name == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME);
        HttpUrl domain = domains.get(name);
        if (domain != null) {
            builder.url(request.url().newBuilder()
                    .scheme(domain.scheme()).host(domain.host()).port(domain.port()).build());
        }
        return builder.build();
    }
}
