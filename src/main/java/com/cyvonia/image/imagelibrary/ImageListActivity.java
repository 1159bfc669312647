/*
 * Shows the images of one barcode in a two-column grid, grouped under template headers that each
 * end in an add button, and lets the user add, edit, annotate, delete and submit them. A login
 * token is fetched first; its callback posts code 3 to the handler, which loads the image list
 * into imageListBean and rebuilds list, the single list the adapter draws. Network callbacks pass
 * the next step to the handler by code: 1 when a picture token arrives, 2 when uploads or a delete
 * are done, 3 after login. New images come back through onActivityResult and EventBus events and
 * are inserted at position; edits go to editPosition. getToken, upLoad, deletePicture and
 * putFileData read imageListBean, so a list load must have finished before they run.
 */
package com.cyvonia.image.imagelibrary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.cyvonia.image.BaseActivity;
import com.cyvonia.image.adapter.ImageListAdapter;
import com.cyvonia.image.bean.DeletePicture;
import com.cyvonia.image.bean.EventBean;
import com.cyvonia.image.bean.GetTokenBean;
import com.cyvonia.image.bean.IdentificationCallbackBean;
import com.cyvonia.image.bean.ImageBean;
import com.cyvonia.image.bean.ImageListBean;
import com.cyvonia.image.bean.ImageShowBean;
import com.cyvonia.image.bean.PutFileBean;
import com.cyvonia.image.bean.SuccessBean;
import com.cyvonia.image.http.ApiException;
import com.cyvonia.image.http.Params;
import com.cyvonia.image.http.ResponseTransformer;
import com.cyvonia.image.http.RetrofitHelper;
import com.cyvonia.image.http.SchedulerProvider;
import com.cyvonia.image.inter.CheckResult;
import com.cyvonia.image.inter.ExplainClickResult;
import com.cyvonia.image.inter.ExplainResult;
import com.cyvonia.image.utils.DialogUtil;
import com.cyvonia.image.utils.GetImgUtil;
import com.cyvonia.image.utils.ImageUtil;
import com.cyvonia.image.utils.PicassoUtil;
import com.cyvonia.image.utils.PopupUtil;
import com.cyvonia.image.utils.SPUtils;
import com.cyvonia.image.widget.RecycleViewDivider;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements every listener interface the screen needs, so adapter child clicks, dialog and bar
 * button clicks, check changes and note dialog results all call back into this activity and work
 * on the same list.
 */
public class ImageListActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener,
        GetImgUtil.OnGetImgSuccess, View.OnClickListener, CheckResult, ExplainResult, ExplainClickResult {
    private RecyclerView recyclerView;
    private TextView title_right;
    private ImageView title_left;
    /**
     * Backing list handed to the adapter in initViews. It holds headers (TYPE_SERIES), add buttons
     * (TYPE_ADD) and images (TYPE_IMAGE) in display order. Code changes it in place and then calls
     * notifyDataSetChanged so the grid follows.
     */
    private List<ImageBean> list;
    private TextView image_list_delete, image_list_edit, image_list_submit, image_list_choose;
    private ImageListAdapter imageListAdapter;
    /**
     * Set when a server delete removes chosen items. It lets a later submit send the list even
     * when no image is new and no note changed.
     */
    private boolean isDelete = false;
    /**
     * Whether the last submit succeeded; handed on through onResult when the screen is left.
     */
    private boolean submitted = false;

    /**
     * Adapter position of the last clicked item container. New images are inserted at this index,
     * so they go in ahead of the item that was tapped, such as an add button.
     */
    private int position;
    private GetImgUtil getImgUtil;
    private TextView title;
    /**
     * True while selection mode is on. Items created in that mode get a radio button at once, so
     * they match the ones already shown.
     */
    private boolean chooseState = false;
    /**
     * Index of the item opened for editing. The edit result and the type "2" event with from
     * "edit" both write to the item at this index.
     */
    private int editPosition;

    /**
     * Last list response from httpData. It supplies the upload host (stip), the picture
     * credentials, the session id, the barcode and the OCR flags. It stays null until the first
     * load succeeds.
     */
    private ImageListBean imageListBean;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String code = bundle.getString("code");
            String val = bundle.getString("value");

            // Code "1" comes from getToken, after a picture token was fetched for a submit or for
            // a delete.
            if (code.equals("1")) {
                if (bundle.getString("from").equals("submit")) {
                    // Only local images not yet submitted are uploaded; newNum counts the uploads
                    // started here. Each upload that succeeds adds one to pictureNum, and the list
                    // is submitted after the last one, or at once when none was started.
                    newNum = 0;
                    pictureNum = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (!list.get(i).isFromNetwork() && !list.get(i).isShowSubmit()) {
                            newNum++;
                            upLoad(list.get(i).getPath(), val, imageListBean.getBarcodelist().get(0)
                                    .getBarcode(), list.get(i).getName(), list.get(i));
                        }
                    }
                    if (newNum == 0) {
                        putFileData();
                    }
                } else if (bundle.getString("from").equals("delete")) {

                    // For a delete, one removePicture request is sent for each chosen item, using
                    // the picture token. Each success removes the chosen items and posts code 2,
                    // so the list is sent again without them.
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).isChoose()) {
                            deletePicture(imageListBean.getBarcodelist().get(0).getBarcode(),
                                    list.get(j).getName(), val);
                        }
                    }
                }

            } else if (code.equals("2")) {
                // Code 2 is posted by the last successful upload or by a successful remote delete.
                // The remaining step is to send the full list with putFileData.
                putFileData();
            } else if (code.equals("3")) {
                // Code 3 follows the login. getTokenLogin has just stored the token under "token",
                // so the list is loaded with it.
                httpData(SPUtils.get(ImageListActivity.this, "token", "").toString());
            }
        }
    };
    /**
     * Counts finished uploads and is compared with newNum. Both are reset when a submit starts
     * its uploads.
     */
    private int pictureNum = 0;
    /**
     * Number of uploads the running submit started.
     */
    private int newNum = 0;

    @Override
    protected int getContentViewResId() {
        // Layout that holds the grid, the title bar and the bottom bar buttons wired up in
        // initViews.
        return R.layout.activity_image_list;
    }

    @Override
    protected void initViews() {
        // Finds the views, builds the grid, hooks up the click listeners and starts the
        // token-then-list load. list is created before the adapter because the adapter takes that
        // same instance.
        recyclerView = findViewById(R.id.recyclerView);
        title_right = findViewById(R.id.title_right);
        title_left = findViewById(R.id.title_left);
        title = findViewById(R.id.title_name);
        image_list_delete = findViewById(R.id.image_list_delete);
        image_list_edit = findViewById(R.id.image_list_edit);
        image_list_submit = findViewById(R.id.image_list_submit);
        image_list_choose = findViewById(R.id.image_list_choose);
        title.setText("单据" + getIntent().getStringExtra("Title"));
        title_right.setVisibility(View.INVISIBLE);
        getImgUtil = new GetImgUtil(this);
        getImgUtil.setOnGetImgSuccess(this);
        list = new ArrayList<>();
        imageListAdapter = new ImageListAdapter(list, this, this);
        // Two spans per row. setSpanSize returns 2 for a header, so each header fills a whole row
        // and the other items take half a row each.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        imageListAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return setSpanSize(i, list);
            }
        });
        imageListAdapter.setOnItemChildClickListener(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(imageListAdapter);
        //注册
        EventBus.getDefault().register(this);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 20, ContextCompat.getColor(this, R.color.background)));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 20, ContextCompat.getColor(this, R.color.background)));
        image_list_delete.setOnClickListener(this);
        image_list_edit.setOnClickListener(this);
        image_list_submit.setOnClickListener(this);
        image_list_choose.setOnClickListener(this);
        title_right.setOnClickListener(this);
        title_left.setOnClickListener(this);
        // Base URL from the intent. deletePictures and putFileData later map the "putFile" domain
        // to it.
        Params.BaseUrl = getIntent().getStringExtra("BaseUrl");
        getTokenLogin();
        // Clears the capture mode on each start. The first tap on an item container therefore
        // opens the mode dialog (single or continuous) again.
        SPUtils.put(this, "acquisitionType", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("CheckResult")
    public void httpData(String token) {
        // Fetches the list for the barcode passed in the intent, with "99" as the first argument
        // and the login token. The success callback replaces list with the rebuilt content.
        RetrofitHelper.getInstance().getService().getImageList("99", getIntent().getStringExtra("barcode"), token)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Consumer<ImageListBean>() {
                    @Override
                    public void accept(ImageListBean imageListBean) throws Exception {
                        // Clearing first means a reload replaces the grid instead of adding to it.
                        list.clear();
                        ImageListActivity.this.imageListBean = imageListBean;
                        List<ImageListBean.BarcodelistBean.FilenameListBean> filenameListBeans =
                                imageListBean.getBarcodelist().get(0).getFilenameList();
                        List<ImageListBean.BarcodelistBean.RuleDefaultBean> ruleDefaultBeans =
                                imageListBean.getBarcodelist().get(0).getRuleDefault();
                        setListData(filenameListBeans, ruleDefaultBeans);
                        imageListAdapter.notifyDataSetChanged();
                        // Stores the barcode and session id in shared preferences, where other
                        // code can read them.
                        SPUtils.put(ImageListActivity.this, "barcode", imageListBean.getBarcodelist().get(0).getBarcode());
                        SPUtils.put(ImageListActivity.this, "sessionid", imageListBean.getSessionid());
                    }
                }, (Consumer) new Consumer<ApiException>() {
                    @Override
                    public void accept(ApiException throwable) throws Exception {
                        Log.e("devlog", throwable.getDisplayMessage());
                    }
                });
    }

    public void setListData(List<ImageListBean.BarcodelistBean.FilenameListBean> filenameListBeans,
                            List<ImageListBean.BarcodelistBean.RuleDefaultBean> ruleDefaultBeans) {
        // 第一步模版类别
        for (int i = 0; i < ruleDefaultBeans.size(); i++) {
            //初始化模版信息
            if (ruleDefaultBeans.get(i).getRuletypename() != null) {
                // A header's check flag comes from the filename entry at the same index as the
                // rule, so that flag depends on the two lists being in the same order.
                ImageBean imageBean = new ImageBean();
                imageBean.setItemType(ImageBean.TYPE_SERIES);
                imageBean.setRuletypecode(ruleDefaultBeans.get(i).getRuletypecode());
                imageBean.setTitle(ruleDefaultBeans.get(i).getRuletypename());
                imageBean.setInfor("");
                imageBean.setCheckflag(filenameListBeans.get(i).isCheckflag());
                list.add(imageBean);
                // display按钮标识
                ImageBean addButton = new ImageBean();
                addButton.setItemType(ImageBean.TYPE_ADD);
                list.add(addButton);
            }
        }

        //以上步骤为给list添加默认的点击扫描图片显示列表。还剩最后的图片

        // 第二步根据第一组数据的listBeans标签设置备注说明
        for (int i = 0; i < list.size(); i++) {
            // An entry with an empty file name carries the note for a template. It is matched to a
            // header by the header's title, which holds the rule type name.
            for (int j = 0; j < filenameListBeans.size(); j++) {
                // 图片名称为空的条目，按模版名称把备注说明设置到对应的模版标题上
                if (filenameListBeans.get(j).getFilename().equals("") &&
                        list.get(i).getItemType() == ImageBean.TYPE_SERIES &&
                        filenameListBeans.get(j).getRuletypename() != null &&
                        list.get(i).getTitle().equals(filenameListBeans.get(j).getRuletypename())) {
                    list.get(i).setInfor(filenameListBeans.get(j).getInfor());
                }
            }
        }

        if (filenameListBeans != null) {
            if (list.size() != 0) {
                // For each image entry the whole list is scanned for the header whose code and
                // title both match, and the image goes in right after it at j + 1. Example: rule A
                // gives [H_A, add]; file f1 makes it [H_A, f1, add]; a later f2 also goes in at
                // index 1, giving [H_A, f2, f1, add], so files end up in reverse order within a
                // group.
                for (int i = 0; i < filenameListBeans.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        // 图片名称不为空，且模版编码和名称都匹配时，插入到对应模版后面
                        if (!filenameListBeans.get(i).getFilename().equals("") &&
                                (filenameListBeans.get(i).getRuletypecode() != null) &&
                                filenameListBeans.get(i).getRuletypename() != null &&
                                filenameListBeans.get(i).getRuletypecode().equals
                                        (list.get(j).getRuletypecode()) &&
                                filenameListBeans.get(i).getRuletypename().equals
                                        (list.get(j).getTitle())) {
                            ImageBean imageBean = new ImageBean();
                            imageBean.setName(filenameListBeans.get(i).getFilename());
                            imageBean.setItemType(ImageBean.TYPE_IMAGE);
                            // The display path is built from the picture host (stip), the image
                            // route, the barcode and the file name.
                            imageBean.setPath(imageListBean.getStip() +
                                    "/manage/show/image/" +
                                    imageListBean.getBarcodelist().get(0).getBarcode() +
                                    "/" + filenameListBeans.get(i).getFilename() +
                                    "?token=YOUR_TOKEN");
                            imageBean.setChoose(false);
                            imageBean.setRuletypecode(list.get(j).getRuletypecode());
                            imageBean.setRuletypename(list.get(j).getRuletypename());
                            imageBean.setTitle("");
                            imageBean.setTraindataBean(filenameListBeans.get(i).getTraindata());
                            imageBean.setInvoicedataBean(filenameListBeans.get(i).getInvoicedata());
                            // Marked as coming from the network, so submit does not upload it
                            // again.
                            imageBean.setFromNetwork(true);
                            imageBean.setInfor(filenameListBeans.get(i).getInfor());
                            // Inserted items take the current selection mode, so they show a radio
                            // button if the user is already choosing.
                            if (chooseState) {
                                imageBean.setShowRadioButton(true);
                            } else {
                                imageBean.setShowRadioButton(false);
                            }
                            list.add(j + 1, imageBean);
                        }
                    }
                }
            } else {
                // 说明没有模板分类，显示所有照片
                for (int i = 0; i < filenameListBeans.size(); i++) {
                    // Without templates every entry with a file name is appended in response
                    // order, and entries with an empty file name are skipped.
                    if (!filenameListBeans.get(i).getFilename().equals("")) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.setName(filenameListBeans.get(i).getFilename());
                        imageBean.setItemType(ImageBean.TYPE_IMAGE);
                        imageBean.setPath(imageListBean.getStip() +
                                "/manage/show/image/" +
                                imageListBean.getBarcodelist().get(0).getBarcode() +
                                "/" + filenameListBeans.get(i).getFilename() +
                                "?token=YOUR_TOKEN");
                        imageBean.setChoose(false);
                        imageBean.setRuletypecode(filenameListBeans.get(i).getRuletypecode());
                        imageBean.setTitle("");
                        imageBean.setFromNetwork(true);
                        imageBean.setTraindataBean(filenameListBeans.get(i).getTraindata());
                        imageBean.setInvoicedataBean(filenameListBeans.get(i).getInvoicedata());
                        imageBean.setInfor(filenameListBeans.get(i).getInfor());
                        if (chooseState) {
                            imageBean.setShowRadioButton(true);
                        } else {
                            imageBean.setShowRadioButton(false);
                        }
                        list.add(imageBean);
                    }
                }
                // A single add button at the end gives new images a place to go when there are no
                // headers.
                ImageBean addButton = new ImageBean();
                addButton.setItemType(ImageBean.TYPE_ADD);
                list.add(addButton);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void upLoad(String filePath, String token, String barcode, String filename, ImageBean imageBean) {
        // Points the "token" domain at the picture host before the request is built.
        RetrofitUrlManager.getInstance().putDomain("token", imageListBean.getStip());
        File file = new File(ImageUtil.compressImage(filePath));
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("barcode", barcode)
                .addFormDataPart("filename", filename);
        // The file part is sent under the "file" field with the compressed file's own name.
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), imageBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        RetrofitHelper.getInstance().getService().uploadMemberIcon(parts)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Consumer<SuccessBean>() {
                    @Override
                    public void accept(SuccessBean successBean) throws Exception {
                        // Counts successes against newNum. Example: three local images give newNum
                        // 3; the callbacks can come back in any order, and the third success makes
                        // pictureNum 3 and posts code 2.
                        pictureNum++;
                        if (pictureNum == newNum) {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("code", "2");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }, (Consumer) new Consumer<ApiException>() {
                    @Override
                    public void accept(ApiException throwable) throws Exception {
                        // A failed upload is not counted, so pictureNum never reaches newNum for
                        // that run and the list is not sent. The progress dialog is closed.
                        DialogUtil.dismissDialog();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void getTokenLogin() {
        RetrofitHelper.getInstance().getService()
                .getToken(getIntent().getStringExtra("userName"))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Consumer<GetTokenBean>() {
                    @Override
                    public void accept(GetTokenBean getTokenBean) throws Exception {
                        SPUtils.put(ImageListActivity.this, "token", getTokenBean.getToken());
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("code", "3");
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }, (Consumer) new Consumer<ApiException>() {
                    @Override
                    public void accept(ApiException throwable) throws Exception {
                        // On failure only a log line is written, so the list is not loaded.
                        Log.e("devlog", throwable.getDisplayMessage());
                    }
                });
    }

    /**
     * 获取token
     */
    @SuppressLint("CheckResult")
    public void getToken(String from) {
        //上传文件前，切换域名
        RetrofitUrlManager.getInstance().putDomain("token", imageListBean.getStip());
        // Gets a picture token with the stuser and stpwd from the loaded list. The token is handed
        // to the handler as code "1" together with from, so the handler can continue with uploads
        // or deletes.
        RetrofitHelper.getInstance().getService()
                .getPictureToken(imageListBean.getStuser(), imageListBean.getStpwd())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Consumer<SuccessBean>() {
                    @Override
                    public void accept(SuccessBean successBean) throws Exception {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("code", "1");
                        bundle.putString("value", successBean.getToken());
                        bundle.putString("from", from);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }, (Consumer) new Consumer<ApiException>() {
                    @Override
                    public void accept(ApiException throwable) throws Exception {
                        // On failure the progress dialog closes and a network error toast is
                        // shown, so nothing is uploaded or deleted.
                        DialogUtil.dismissDialog();
                        Toast.makeText(ImageListActivity.this, "网络异常，请稍后重试！！！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void deletePictures() {
        DialogUtil.progressDialog(this, "删除中。。。");
        DeletePicture deletePicture = new DeletePicture();
        deletePicture.setOperatorflag("1");
        deletePicture.setBarcode(getIntent().getStringExtra("barcode"));
        List<DeletePicture.FilelistBean> filelistBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChoose()) {
                DeletePicture.FilelistBean filelistBean = new DeletePicture.FilelistBean();
                filelistBean.setFilename(list.get(i).getName());
                filelistBeans.add(filelistBean);
            }
        }

        deletePicture.setFilelist(filelistBeans);
        Gson gson = new Gson();
        String json = gson.toJson(deletePicture);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Deletion goes to the base URL from the intent, not to the picture host.
        RetrofitUrlManager.getInstance().putDomain("putFile", Params.BaseUrl);
        RetrofitHelper.getInstance().getService().deletePicture(SPUtils.get(this, "token", "").toString(), body)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Consumer<GetTokenBean>() {
                    @Override
                    public void accept(GetTokenBean response) throws Exception {
                        // Success is read from the sucessflag string. Any value other than "true"
                        // counts as a failure and leaves list as it is.
                        if (response.getSucessflag().equals("true")) {
                            Toast.makeText(ImageListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // Walks backward so that removing an item does not shift the indices
                            // still to be visited.
                            for (int j = list.size() - 1; j >= 0; j--) {
                                if (list.get(j).isChoose()) {
                                    // Records the delete so a later submit sends the shortened
                                    // list even with nothing new to upload.
                                    isDelete = true;
                                    list.get(j).setChoose(false);
                                    list.remove(j);
                                }
                            }
                            imageListAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(ImageListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                        DialogUtil.dismissDialog();
                    }
                }, (Consumer) new Consumer<ApiException>() {
                    @Override
                    public void accept(ApiException throwable) throws Exception {
                        DialogUtil.dismissDialog();
                        Toast.makeText(ImageListActivity.this, "网络异常，请稍后重试！！！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 提交数据
     */
    @SuppressLint("CheckResult")
    public void putFileData() {
        PutFileBean putFileBean = new PutFileBean();
        putFileBean.setTypeflag("3");
        List<PutFileBean.BarcodelistBean> barcodelistBeans = new ArrayList<>();
        PutFileBean.BarcodelistBean barcodelistBean = new PutFileBean.BarcodelistBean();
        barcodelistBean.setBarcode(getIntent().getStringExtra("barcode"));
        List<PutFileBean.BarcodelistBean.FilenameListBean> filenameListBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Images are collected first and headers after them, so the body does not keep the
            // on-screen grouping. The rule type code ties each image to its template.
            if (list.get(i).getItemType() == ImageBean.TYPE_IMAGE) {
                PutFileBean.BarcodelistBean.FilenameListBean filenameListBean = new PutFileBean.BarcodelistBean.FilenameListBean();
                filenameListBean.setFilename(list.get(i).getName());
                filenameListBean.setRuletypecode(list.get(i).getRuletypecode());
                filenameListBean.setInfor(list.get(i).getInfor());
                if (list.get(i).getInvoicedataBean() != null) {
                    filenameListBean.setInvoicedata(list.get(i).getInvoicedataBean());
                }
                if (list.get(i).getTraindataBean() != null) {
                    filenameListBean.setTraindata(list.get(i).getTraindataBean());
                }
                filenameListBeans.add(filenameListBean);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItemType() == ImageBean.TYPE_SERIES) {
                PutFileBean.BarcodelistBean.FilenameListBean headerBean = new PutFileBean.BarcodelistBean.FilenameListBean();
                headerBean.setRuletypecode(list.get(i).getRuletypecode());
                headerBean.setInfor(list.get(i).getInfor());
                headerBean.setCheckflag(list.get(i).isCheckflag());
                filenameListBeans.add(headerBean);
            }
        }

        barcodelistBean.setFilenameList(filenameListBeans);
        barcodelistBeans.add(barcodelistBean);
        putFileBean.setBarcodelist(barcodelistBeans);
        Gson gson = new Gson();
        String json = gson.toJson(putFileBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitUrlManager.getInstance().putDomain("putFile", Params.BaseUrl);
        RetrofitHelper.getInstance().getService().putFile(imageListBean.getSessionid(),
                SPUtils.get(this, "token", "").toString(), body)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Consumer<GetTokenBean>() {
                    @Override
                    public void accept(GetTokenBean response) throws Exception {
                        if (response.getSucessflag().equals("true")) {
                            Toast.makeText(ImageListActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                            // Marks the run as done for onResult when the screen is left.
                            submitted = true;
                            for (int i = 0; i < list.size(); i++) {
                                // Local items are marked as submitted, so the next submit does not
                                // upload them again.
                                if (!list.get(i).isFromNetwork()) {
                                    list.get(i).setShowSubmit(true);
                                }
                                // Clears image selections after the send, and the grid is
                                // refreshed.
                                if (list.get(i).getItemType() == ImageBean.TYPE_IMAGE) {
                                    list.get(i).setChoose(false);
                                }
                            }
                            imageListAdapter.notifyDataSetChanged();
                            // The delete flag is reset only on success. After a failure the same
                            // work stays pending for the next submit.
                            isDelete = false;
                        } else {
                            Toast.makeText(ImageListActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                            // A rejected submit clears the flag, so leaving the screen reports
                            // "0".
                            submitted = false;
                        }

                        DialogUtil.dismissDialog();
                    }
                }, (Consumer) new Consumer<ApiException>() {
                    @Override
                    public void accept(ApiException throwable) throws Exception {
                        // A network error only closes the progress dialog, and submitted keeps its
                        // earlier value.
                        DialogUtil.dismissDialog();
                    }
                });
    }

    /**
     * Callback that receives the exit code when the screen is left through the exit dialog.
     */
    public interface onResult {
        void getResult(String code);
    }

    /**
     * Static, so one listener is shared by all instances and stays set until setOnResult replaces
     * it. It can be set before the activity starts.
     */
    public static onResult onResult;

    public static void setOnResult(ImageListActivity.onResult onResult) {
        ImageListActivity.onResult = onResult;
    }

    /**
     * Span for the item at index i: 2 (a full row) for a header, 1 (half a row) for anything else.
     */
    private int setSpanSize(int i, List<ImageBean> items) {
        if (items.get(i).getItemType() == ImageBean.TYPE_SERIES) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.item_imageView_ll) {
            // With no capture mode stored, the user first picks single or continuous capture;
            // otherwise the photo source dialog opens. Either way position is kept for inserting
            // the new image.
            if (SPUtils.get(this, "acquisitionType", "").equals("")) {
                DialogUtil.acquisitionType(this, this);
                this.position = position;
            } else {
                DialogUtil.chosePhotoDialog(this, this);
                this.position = position;
            }
        }

        if (viewId == R.id.item_imageView) {
            // Only images go to the viewer. The entry whose path equals the clicked one is marked
            // chosen so the viewer can begin there.
            List<ImageShowBean> lists = new ArrayList<>();
            for (int g = 0; g < list.size(); g++) {
                if (list.get(g).getItemType() == ImageBean.TYPE_IMAGE) {
                    ImageShowBean imageShowBean = new ImageShowBean();
                    imageShowBean.setPath(list.get(g).getPath());
                    imageShowBean.setFromNetwork(list.get(g).isFromNetwork());
                    if (list.get(g).getPath().equals(list.get(position).getPath())) {
                        imageShowBean.setChoose(true);
                    }
                    lists.add(imageShowBean);
                }
            }
            Intent intent = new Intent(this, ImageActivity.class);
            intent.putExtra("imageList", (Serializable) lists);
            startActivity(intent);
        }
        if (viewId == R.id.explain_tv) {
            // An empty note opens the edit dialog with no text. A null or non-empty note goes to
            // the popup, which can in turn open the editor through explainClick.
            if (list.get(position).getInfor() != null &&
                    list.get(position).getInfor().equals("")) {
                DialogUtil.explainDialog(this, this, position, "");
            } else {
                PopupUtil.showTips(this, view, list.get(position).getInfor(), position, this);
            }
        }
    }

    @Override
    public void explainMessage(String explain, int position) {
        list.get(position).setInfor(explain);
        list.get(position).setUpdateExplain(true);
    }

    @Override
    public void explainClick(int position) {
        DialogUtil.explainDialog(this, this, position, list.get(position).getInfor());
    }

    @Override
    public void onSuccess(String mCameraFilePath) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getImgUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100000 comes back from editing: the image at editPosition gets the new local path, to be
        // uploaded with the next submit.
        if (resultCode == 100000) {
            // The loop stops at editPosition. The item gets the new local path and loses its
            // submitted mark, so the next submit uploads it. If editPosition is past the end,
            // nothing changes.
            for (int i = 0; i < list.size(); i++) {
                if (i == editPosition) {
                    list.get(i).setPath(data.getStringExtra("path"));
                    list.get(i).setFromNetwork(false);
                    list.get(i).setShowSubmit(false);
                    imageListAdapter.notifyDataSetChanged();
                    return;
                }

            }
        } else if (resultCode == 2000) {
            // Each path is inserted at the same position, so the batch ends up reversed. Example:
            // paths a, b, c at position 3 give c, b, a at indices 3 to 5, with the tapped item
            // pushed to index 6.
            ArrayList<String> pathList = data.getStringArrayListExtra("pathList");
            for (int i = 0; i < pathList.size(); i++) {
                ImageBean imageBean = new ImageBean();
                imageBean.setName(ImageUtil.getImageName(pathList.get(i)));
                imageBean.setItemType(ImageBean.TYPE_IMAGE);
                imageBean.setFromNetwork(false);
                imageBean.setPath(pathList.get(i));
                // 设置模板类型编码
                imageBean.setChoose(false);
                // The rule type code is copied from the item just before the insert point, which
                // is the header or the last image of that group. At index 0 there is no item
                // before it, so the item at the index is used.
                if (position != 0) {
                    imageBean.setRuletypecode(list.get(position - 1).getRuletypecode());
                } else {
                    imageBean.setRuletypecode(list.get(position).getRuletypecode());
                }
                if (chooseState) {
                    imageBean.setShowRadioButton(true);
                } else {
                    imageBean.setShowRadioButton(false);
                }
                list.add(position, imageBean);
            }
            imageListAdapter.notifyDataSetChanged();
        } else {
            // Any other result, such as from the image picker, is handled by getImgUtil.
            getImgUtil.onActivityResult(requestCode, resultCode, data);
        }




    }

    @SuppressLint("CheckResult")
    public void deletePicture(String barcode, String name, String token) {
        RetrofitUrlManager.getInstance().putDomain("token", imageListBean.getStip());
        RetrofitHelper.getInstance().getService().removePicture(barcode, name, token)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Consumer<SuccessBean>() {
                    @Override
                    public void accept(SuccessBean successBean) throws Exception {
                        // On success every chosen item is removed, walking backward so removals do
                        // not shift the indices still to be visited.
                        for (int j = list.size() - 1; j >= 0; j--) {
                            if (list.get(j).isChoose()) {
                                list.get(j).setChoose(false);
                                list.remove(j);
                            }
                        }
                        imageListAdapter.notifyDataSetChanged();
                        // Code 2 then sends the updated list to the business server.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("code", "2");
                        message.setData(bundle);
                        handler.sendMessage(message);

                    }
                }, (Consumer) new Consumer<ApiException>() {
                    @Override
                    public void accept(ApiException throwable) throws Exception {

                    }
                });
    }

    //AlertDialog弹窗点击事件
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_left) {
            DialogUtil.exitDialog(this, this);
        }


        if (viewId == R.id.exit_confirm) {
            // Tells the opener how the screen ended: "1" when its last submit succeeded.
            if (onResult != null) {
                onResult.getResult(submitted ? "1" : "0");
            }
            finish();
            DialogUtil.closeDialog();
        }

        // In mode "1" (single capture) no result is awaited. Otherwise the camera starts with
        // request code 100, and its result goes to onActivityResult.
        if (viewId == R.id.abroad_takephoto) {
            Intent intent = new Intent(this, CameraActivity.class);
            if (SPUtils.get(this, "acquisitionType", "").toString().equals("1")) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, 100);
            }
            DialogUtil.closeDialog();
        }


        if (viewId == R.id.delete_confirm) {
            // The confirm dialog was opened with the count of chosen items from the delete button
            // branch.
            deletePictures();
            DialogUtil.closeDialog();
        }


        if (viewId == R.id.abroad_choose_cancel) {
            DialogUtil.closeDialog();
        }

        if (viewId == R.id.delete_cancel) {
            DialogUtil.closeDialog();
        }


        if (viewId == R.id.image_list_delete) {
            // Counts the chosen items so the confirm dialog can show how many will be deleted.
            int num = 0;
            for (ImageBean imageBean : list) {
                if (imageBean.isChoose()) {
                    num = num + 1;
                }

            }
            DialogUtil.deleteDialog(this, this, num);
        }

        if (viewId == R.id.image_list_choose) {
            // Enters selection mode: the title bar gets a confirm button, the bar swaps submit for
            // delete and edit, and every item shows a radio button.
            title_right.setText("确认");
            title_right.setVisibility(View.VISIBLE);
            setTextViewImage(R.drawable.choose_gray, image_list_choose, Color.parseColor("#838B8F"));
            chooseState = true;
            image_list_submit.setVisibility(View.GONE);
            image_list_delete.setVisibility(View.VISIBLE);
            image_list_edit.setVisibility(View.VISIBLE);
            for (ImageBean bean : list) {
                bean.setShowRadioButton(true);
            }
            imageListAdapter.notifyDataSetChanged();
        }

        if (viewId == R.id.image_list_submit) {
            // The progress dialog opens before the checks. Every path that does not reach a
            // request closes it again.
            DialogUtil.progressDialog(this, "请求中...");
            // Any checked header whose note is empty stops the submit: the progress dialog closes
            // and the note dialog opens for the first such header.
            boolean explainMissing = false;
            int emptyPosition = 0;
            for (int h = 0; h < list.size(); h++) {
                // Only checked headers need a note; the item type is tested so that images are not
                // matched.
                if (list.get(h).isCheckflag() && list.get(h).getInfor().equals("") && list.get(h).getItemType() == ImageBean.TYPE_SERIES) {
                    explainMissing = true;
                    emptyPosition = h;
                    break;
                }
            }
            if (explainMissing) {
                DialogUtil.dismissDialog();
                DialogUtil.explainDialog(this, this, emptyPosition, "");
            } else {
                boolean hasNewImage = false;
                boolean isExplain = false;
                // The scan goes on past a changed note and stops at the first local item not yet
                // submitted. Headers and buttons are from the network by default
                // (ImageBean.fromNetwork), so they don't end the scan.
                for (int i = 0; i < list.size(); i++) {
                    // Items that are local and not yet submitted need an upload and a picture
                    // token. The scan stops at the first one because that alone decides the path.
                    if (!list.get(i).isFromNetwork() && !list.get(i).isShowSubmit()) {
                        hasNewImage = true;
                        break;
                    } else if (list.get(i).isUpdateExplain()) {
                        isExplain = true;
                    }
                }

                // If there are local images, they are uploaded first, after a delete too, and the
                // list is submitted after the last upload. Otherwise it is submitted at once when
                // only notes changed or after a delete.
                if (hasNewImage) {
                    //上传文件前先获取token
                    getToken("submit");
                } else if (isExplain || isDelete) {
                    putFileData();
                } else {
                    Toast.makeText(ImageListActivity.this, "没有需要提交的影像", Toast.LENGTH_SHORT).show();
                    DialogUtil.dismissDialog();
                }
            }
        }

        if (viewId == R.id.image_list_edit) {
            // Opens the first chosen item in the preview screen in edit mode, passing its path,
            // file name, network flag and the OCR and invoice check flags from the list response.
            // The result returns with code 100000 or as a type "2" event with from "edit"; both
            // use editPosition.
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).isChoose()) {
                    editPosition = j;
                    Intent intent = new Intent(this, PicturePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("test", list.get(j).getPath());
                    bundle.putInt("topY", 0);
                    bundle.putInt("leftX", 0);
                    bundle.putString("from", "edit");
                    bundle.putBoolean("isNet", list.get(j).isFromNetwork());
                    bundle.putString("fileName", list.get(j).getName());
                    bundle.putString("ocrenable", imageListBean.getOcrenable());
                    bundle.putString("invoicecheck", imageListBean.getInvoicecheck());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                    break;
                }
            }
        }

        if (viewId == R.id.title_right) {
            // Leaves selection mode: clears choices and radio buttons, hides the confirm button
            // and restores the submit button in the bar.
            if (chooseState) {
                chooseState = false;
                title_right.setVisibility(View.INVISIBLE);
                for (ImageBean imageBean : list) {
                    imageBean.setShowRadioButton(false);
                    imageBean.setChoose(false);
                }
                imageListAdapter.notifyDataSetChanged();
                setTextViewImage(R.drawable.choose, image_list_choose, Color.parseColor("#276EEB"));
                image_list_submit.setVisibility(View.VISIBLE);
                image_list_delete.setVisibility(View.GONE);
                image_list_edit.setVisibility(View.GONE);
            }
        }

        // Stores single capture (mode "1") so later taps skip the mode dialog, then opens the
        // camera without waiting for a result.
        if (viewId == R.id.single_acquisition) {
            SPUtils.put(this, "acquisitionType", "1");
            DialogUtil.closeDialog();
            Intent intent = new Intent(this, CameraActivity.class);
            startActivity(intent);
        }

        // Stores continuous capture (mode "2") and opens the camera with request code 100, so a
        // batch result comes back to onActivityResult.
        if (viewId == R.id.continuous_acquisition) {
            SPUtils.put(this, "acquisitionType", "2");
            DialogUtil.closeDialog();
            Intent intent = new Intent(this, CameraActivity.class);
            startActivityForResult(intent, 100);
        }
    }


    //定义处理接收方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBean eventBean) {
        if (eventBean.getType().equals("1")) {
            ImageBean imageBean = new ImageBean();
            // The name comes from the path through ImageUtil. The image is local and not
            // submitted, so the next submit uploads it.
            imageBean.setName(ImageUtil.getImageName((String) eventBean.getObject()));
            imageBean.setItemType(ImageBean.TYPE_IMAGE);
            imageBean.setFromNetwork(false);
            imageBean.setPath((String) eventBean.getObject());
            // 设置模板类型编码
            imageBean.setChoose(false);
            // Same rule type code lookup as in onActivityResult: the item before position, or the
            // item at position when position is 0.
            if (position != 0) {
                imageBean.setRuletypecode(list.get(position - 1).getRuletypecode());
            } else {
                imageBean.setRuletypecode(list.get(position).getRuletypecode());
            }

            if (chooseState) {
                imageBean.setShowRadioButton(true);
            } else {
                imageBean.setShowRadioButton(false);
            }

            list.add(position, imageBean);
            imageListAdapter.notifyDataSetChanged();
        } else if (eventBean.getType().equals("2")) {
            IdentificationCallbackBean identificationCallbackBean = (IdentificationCallbackBean) eventBean.getObject();


            // For an edit the existing item keeps its place. Its bill type and OCR data are
            // replaced, its path becomes the new local file, and its submitted mark is cleared so
            // it is uploaded again.
            if (identificationCallbackBean.getFrom().equals("edit")) {
                if (identificationCallbackBean.getType().equals("invoice")) {
                    list.get(editPosition).setBillType("invoice");
                    list.get(editPosition).setInvoicedataBean(identificationCallbackBean.getInvoicedataBean());
                } else {
                    list.get(editPosition).setBillType("train");
                    list.get(editPosition).setTraindataBean(identificationCallbackBean.getTraindataBean());
                }
                list.get(editPosition).setPath(identificationCallbackBean.getFile());
                list.get(editPosition).setFromNetwork(false);
                list.get(editPosition).setShowSubmit(false);
            } else {
                // Otherwise a new local image is inserted at position, carrying the invoice or
                // train data that matches its type.
                ImageBean imageBean = new ImageBean();
                imageBean.setName(ImageUtil.getImageName(identificationCallbackBean.getFile()));
                imageBean.setItemType(ImageBean.TYPE_IMAGE);
                imageBean.setFromNetwork(false);
                imageBean.setPath(identificationCallbackBean.getFile());
                // 设置模板类型编码
                imageBean.setChoose(false);
                if (position != 0) {
                    imageBean.setRuletypecode(list.get(position - 1).getRuletypecode());
                } else {
                    imageBean.setRuletypecode(list.get(position).getRuletypecode());
                }

                // Any type other than "invoice" is treated as a train ticket.
                if (identificationCallbackBean.getType().equals("invoice")) {
                    imageBean.setInvoicedataBean(identificationCallbackBean.getInvoicedataBean());
                    imageBean.setBillType("invoice");
                } else {
                    imageBean.setTraindataBean(identificationCallbackBean.getTraindataBean());
                    imageBean.setBillType("train");
                }
                if (chooseState) {
                    imageBean.setShowRadioButton(true);
                } else {
                    imageBean.setShowRadioButton(false);
                }
                list.add(position, imageBean);
                imageListAdapter.notifyDataSetChanged();
            }
        }
    }


    //退出Activity之前一定要取消注册
    @Override
    protected void onDestroy() {
        // Clears files through PicassoUtil and unregisters from EventBus. The isRegistered check
        // means the unregister call runs only while this activity is registered.
        super.onDestroy();

        PicassoUtil.deleteFilesByDirectory();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void OnCheckCallBack() {
        int num = 0;
        for (ImageBean imageBean : list) {
            if (imageBean.isChoose()) {
                num = num + 1;
            }
        }
        if (num == 0) {//删除按钮变灰
            setTextViewImage(R.drawable.delete_gray, image_list_delete, Color.parseColor("#838B8F"));
            image_list_delete.setClickable(false);
        } else {
            setTextViewImage(R.drawable.delete, image_list_delete, Color.parseColor("#276EEB"));
            image_list_delete.setClickable(true);
        }

        if (num == 1) {//编辑按钮生效
            setTextViewImage(R.drawable.edit, image_list_edit, Color.parseColor("#276EEB"));
            image_list_edit.setClickable(true);
        } else {
            setTextViewImage(R.drawable.edit_gray, image_list_edit, Color.parseColor("#838B8F"));
            image_list_edit.setClickable(false);
        }
    }

    /**
     * Puts the drawable above the text and sets the text color. setCompoundDrawables needs bounds,
     * so they are set to the drawable's minimum width and height first.
     */
    public void setTextViewImage(int id, TextView view, int color) {
        Drawable drawable = getResources().getDrawable(id); // 要显示的图片
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 图片大小根据实际情况设置
        view.setCompoundDrawables(null, drawable, null, null);
        view.setTextColor(color);
    }
}
