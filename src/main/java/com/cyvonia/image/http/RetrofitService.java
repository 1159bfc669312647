package com.cyvonia.image.http;

import com.cyvonia.image.bean.GetTokenBean;
import com.cyvonia.image.bean.IdentificationBackBean;
import com.cyvonia.image.bean.ImageListBean;
import com.cyvonia.image.bean.InvoiceCheckBean;
import com.cyvonia.image.bean.SuccessBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 网络请求接口服务
 */
public interface RetrofitService {
    //根据具体的接口设置的Domain-Name：putFile ，token

    //获取总账token
    @GET("api/eis/tokeninfor")
    Observable<GetTokenBean> getToken(@Query("username") String username);

    //上传图片，传入token值
    @Headers("Domain-Name:putFile")
    @POST("api/eis/scanfinish")
    Observable<GetTokenBean> putFile(@Query("sessionid") String sessionid, @Query("token") String token, @Body RequestBody fileBase64);

    //上传到外网进行识别，传入sessionid
    @Headers("Domain-Name:putFile")
    @POST("api/eis/ocrscan")
    Observable<IdentificationBackBean> identification(@Query("sessionid") String sessionid, @Query("token") String token, @Body RequestBody fileBase64);

    //上传到外网进行识别，不传sessionid
    @Headers("Domain-Name:putFile")
    @POST("api/eis/ocrscan")
    Observable<IdentificationBackBean> identification(@Query("token") String token, @Body RequestBody fileBase64);

    //图片识别接口
    //上传到外网进行识别，不传sessionid和token
    @Headers("Domain-Name:putFile")
    @POST("api/eis/ocrscan")
    Observable<IdentificationBackBean> identification(@Body RequestBody fileBase64);

    //删除图片
    @Headers("Domain-Name:putFile")
    @POST("api/eis/deletefinish")
    Observable<GetTokenBean> deletePicture( @Query("token") String uploadtoken, @Body RequestBody requestbody);

    //根据条形码请求存档图片列表
    @POST("api/eis/operationdata")
    Observable<ImageListBean> getImageList(@Query("sessionid") String sessionid, @Query("barcode") String barcode, @Query("token") String token);

    //验收凭证接口
    //查询验收凭证
    @Headers("Domain-Name:putFile")
    @POST("api/eis/invoicecheck")
    Observable<InvoiceCheckBean> invoicecheck(@Query("sessionid") String sessionid,@Body RequestBody body);

    //共享存档接口
    // 1、uploadtoken获取接口。
    @Headers("Domain-Name:token")
    @POST("manage/auth/get")
    Observable<SuccessBean> getPictureToken(@Query("user") String user,@Query("pwd") String pwd);

    // 2、图片上传接口
    @Headers("Domain-Name:token")
    @Multipart
    @POST("manage/upload/single")
    Observable<SuccessBean> uploadMemberIcon(@Part List<MultipartBody.Part> parts);

    // 3、图片删除接口
    @Headers("Domain-Name:token")
    @GET("manage/info/remove/{barcode}/{filename}")
    Observable<SuccessBean> removePicture(@Path("barcode") String barcode, @Path("filename") String filename, @Query("token") String token);
}
