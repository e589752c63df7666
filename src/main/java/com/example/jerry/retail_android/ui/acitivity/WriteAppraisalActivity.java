/*
 * Builds a store-inspection appraisal: a fixed eight-item checklist, an optional remark and up to
 * three photos, sent to the server as one evaluation. onCreate fills three parallel lists, and
 * setSource joins them into maps that the adapter shows and that go into contentMap with
 * imageList. A gallery pick comes back through onActivityResult to uploadImage, which puts the
 * server's image reference in imageList and shows the bitmap in the first empty thumbnail slot.
 * Deleting a thumbnail removes its entry and shifts later images forward, so imageList index i
 * always matches slot i+1. saveRequest serializes contentMap with Gson as the evaluation and then
 * either closes the screen or opens ReleaseBacklogActivity.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.body.WriteAppraisalBody;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.UpLoadImageResponse;
import com.example.jerry.retail_android.ui.adapter.WriteAppraisalAdapter;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class WriteAppraisalActivity extends BaseActivity{
    RecyclerView recyclerView;
    WriteAppraisalAdapter writeAppraisalAdapter;
    EditText remarkEditText;
    /**
     * detailList, titleList and scoreList are parallel: index i in each describes the same
     * checklist item, and setSource reads all three by detailList's size, so they must stay the
     * same length.
     */
    ArrayList<String> detailList;
    ArrayList<String> titleList;
    ArrayList<String> scoreList;
    /**
     * Server image references in slot order; the list itself sits in contentMap, so adds and
     * removals show up when the evaluation is serialized.
     */
    ArrayList<String> imageList;
    ImageButton addImageBtn;
    ImageButton firstrImageBtn;
    ImageButton secondImageBtn;
    ImageButton thirdImageBtn;
    Button saveBtn;
    Button saveAndPushBtn;
    /**
     * Request code for the gallery pick, checked again in onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE=10;
    /**
     * Holds "content" (the checklist maps) and "image" (imageList); Gson turns it into the
     * evaluation string.
     */
    Map contentMap;
    TextView titleTextView;
    Integer store_id;
    ImageView bigImageView;
    ImageView deleteImageView;
    /**
     * One-based number of the thumbnail slot now enlarged; set by the thumbnail click handlers and
     * read by the delete handler.
     */
    Integer count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writeappraisal);
        recyclerView=(RecyclerView)findViewById(R.id.recycleview);
        writeAppraisalAdapter=new WriteAppraisalAdapter();
        // A staggered grid with one span lays the checklist out as a single vertical column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(writeAppraisalAdapter);
        remarkEditText=(EditText)findViewById(R.id.remakText);
        addImageBtn=(ImageButton)findViewById(R.id.addImageBtn);
        firstrImageBtn=(ImageButton)findViewById(R.id.firstImageBtn);
        secondImageBtn=(ImageButton)findViewById(R.id.secondImageBtn);
        thirdImageBtn=(ImageButton)findViewById(R.id.thirdImageBtn);
        saveBtn=(Button)findViewById(R.id.saveBtn);
        saveAndPushBtn=(Button)findViewById(R.id.saveAndpushBtn);
        bigImageView=(ImageView)findViewById(R.id.bigImageView);
        deleteImageView=(ImageView)findViewById(R.id.deleteImageView);
        titleTextView=(TextView)findViewById(R.id.titleTextView);
        titleTextView.setText(getIntent().getStringExtra("StoreName"));
        contentMap=new HashMap();
        // Falls back to 0 when the launching intent has no store_id extra.
        store_id=getIntent().getIntExtra("store_id",0);
        detailList= new ArrayList<String>(){{
            add("橱窗/海报等宣传品美观,无破损,有效");
            add("货品整洁、货量充足、货品配比符合要求");
            add("陈列商品色彩搭配合理");
            add("硬件设施完整干净;通道设置合理,无杂物");
            add("店员形象良好,发型清爽,干净整洁");
            add("无接听手机、闲聊等违规违纪现象");
            add("服务过程中保持微笑服务");
            add("主动在门口迎接/招呼顾客;主动整理卖场衣物");

        }};
        titleList=new ArrayList<String>(){{
            add("宣传展示");
            add("货品");
            add("陈列");
            add("环境");
            add("形象");
            add("纪律");
            add("礼貌");
            add("积极性");
        }};
        // Scores are strings and go under "inspect_score"; for example index 7 pairs the title
        // "积极性" with "4".
        scoreList=new ArrayList<String>(){{
            add("3");
            add("2");
            add("3");
            add("2");
            add("2");
            add("2");
            add("2");
            add("4");
        }};
        imageList=new ArrayList<>();
        // setSource needs the lists and contentMap to exist first, so it runs after they are built
        // and before the click handlers are wired.
        setSource();
        setImage();
        setSave();
    }

    private void setSource(){
        List<Map> mapList=new ArrayList();
        // For i = 0 this yields {"detail": the first detail line, "title": "宣传展示",
        // "inspect_score": "3"}.
        for (int i=0;i<detailList.size();i++){
            Map map=new HashMap();
            map.put("detail",detailList.get(i));
            map.put("title",titleList.get(i));
            map.put("inspect_score",scoreList.get(i));
            mapList.add(map);
        }
        contentMap.put("content",mapList);
        contentMap.put("image",imageList);
        // The adapter gets the same mapList object that is stored under "content".
        writeAppraisalAdapter.setWriteAppraisal(mapList);
    }
    private void setImage(){
        addImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back to onActivityResult under RESULT_LOAD_IMAGE.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });
        firstrImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A slot counts as filled only while its button has a drawable; tapping an empty
                // slot does nothing.
                if(firstrImageBtn.getDrawable()!=null) {
                    bigImageView.setVisibility(View.VISIBLE);
                    Glide.with(WriteAppraisalActivity.this).load(imageList.get(0)).into(bigImageView);
                    deleteImageView.setVisibility(View.VISIBLE);
                    count=1;
                }
            }
        });
        secondImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(secondImageBtn.getDrawable()!=null) {

                    bigImageView.setVisibility(View.VISIBLE);
                    Glide.with(WriteAppraisalActivity.this).load(imageList.get(1)).into(bigImageView);
                    deleteImageView.setVisibility(View.VISIBLE);
                    count=2;
                }
            }
        });
        thirdImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(thirdImageBtn.getDrawable()!=null) {

                    bigImageView.setVisibility(View.VISIBLE);
                    Glide.with(WriteAppraisalActivity.this).load(imageList.get(2)).into(bigImageView);
                    deleteImageView.setVisibility(View.VISIBLE);
                    count=3;
                }
            }
        });
        // Tapping the enlarged image closes the preview and leaves the images as they are.
        bigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigImageView.setVisibility(View.GONE);
                deleteImageView.setVisibility(View.GONE);
            }
        });
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("xxxxxxxx");
                // Deleting compacts the slots so no gap is left. Example with images a, b, c and
                // count = 1: remove(0) leaves [b, c]; the second slot is filled, so b loads into
                // the first slot and the second is cleared; the third is filled, so c loads into
                // the second and the third is cleared.
                switch (count){
                    case 1:
                        firstrImageBtn.setImageBitmap(null);
                        // Clearing the drawable is what makes getDrawable() return null, which
                        // every slot check here and in uploadImage relies on.
                        firstrImageBtn.setImageDrawable(null);
                        imageList.remove(0);
                        if(secondImageBtn.getDrawable()!=null){

                            Glide.with(WriteAppraisalActivity.this).load(imageList.get(0)).into(firstrImageBtn);

                            secondImageBtn.setImageBitmap(null);
                            secondImageBtn.setImageDrawable(null);
                        }
                        if(thirdImageBtn.getDrawable()!=null){

                            // After remove(0) the old third image sits at index 1.
                            Glide.with(WriteAppraisalActivity.this).load(imageList.get(1)).into(secondImageBtn);
                            thirdImageBtn.setImageBitmap(null);
                            thirdImageBtn.setImageDrawable(null);
                        }
                        break;
                    case 2:
                        secondImageBtn.setImageBitmap(null);
                        secondImageBtn.setImageDrawable(null);
                        // Only the third slot can follow the second, so at most one image shifts
                        // here.
                        imageList.remove(1);
                        if(thirdImageBtn.getDrawable()!=null){

                            Glide.with(WriteAppraisalActivity.this).load(imageList.get(1)).into(secondImageBtn);
                            thirdImageBtn.setImageBitmap(null);
                            thirdImageBtn.setImageDrawable(null);
                        }
                        break;
                    case 3:
                        thirdImageBtn.setImageBitmap(null);
                        thirdImageBtn.setImageDrawable(null);
                        imageList.remove(2);
                        break;
                }
                // The preview closes after every delete, whichever slot was removed.
                bigImageView.setVisibility(View.GONE);
                deleteImageView.setVisibility(View.GONE);
            }
        });
    }
    private void setSave(){
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRequest(false);
            }
        });
        saveAndPushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRequest(true);
            }
        });
    }
    /**
     * When ispush is true, a successful save opens ReleaseBacklogActivity with the remark and
     * image list. Otherwise the screen closes. Both saves reject remarks longer than 200
     * characters and send nothing.
     */
    private void saveRequest(final Boolean ispush){
        if(remarkEditText.getText().length()>200){
            ToastUtil.showToast("描述字符不得超过200");
            return;
        }
        Gson gson=new Gson();
        MediaType JSON = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(JSON,contentMap.toString());
        System.out.println(gson.toJson(contentMap));
        WriteAppraisalBody body=new WriteAppraisalBody();
        // The access token comes from UserPersistence at the moment of saving.
        body.access_token= UserPersistence.getUserPersistence().getAccessToken();
        body.remark=remarkEditText.getText().toString();
        body.store_id=store_id;
        // The evaluation JSON holds both keys: the eight checklist maps under "content" and the
        // current image references under "image".
        body.evaluation=gson.toJson(contentMap);
        // The progress bar is hidden in onSuccess or in handleErrorCode for ret 20000.
        showProgressBar("");
        AppApiClient.uploadAppraisal(body, new AppApiClient.AppApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                hideProgressBar();
                if(ispush){
                    Intent intent =new Intent(WriteAppraisalActivity.this,ReleaseBacklogActivity.class);
                    intent.putExtra("title","巡店考评");
                    intent.putExtra("remark",remarkEditText.getText().toString());
                    // imageList goes into the intent as a serializable ArrayList of the uploaded
                    // image references.
                    intent.putExtra("image",imageList);
                    startActivity(intent);
                }else {
                    finish();
                }
            }
            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                // Only ret 20000 is handled here: the progress bar is hidden and the server's
                // message is shown. Returning true marks the code as handled, and returning false
                // does not.
                if (result.ret == 20000) {
                    WriteAppraisalActivity.this.hideProgressBar();
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks, other request codes and results without data are ignored.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            // The picked content Uri is resolved to a file path, because uploadImage reads a local File.
            String picturePath = picturePath(data.getData());
            // A pick that gives no file path can't be uploaded.
            if (picturePath == null) {
                ToastUtil.showToast("图片读取失败");
                return;
            }
            // An upload starts only if some slot is free; which slot gets the image is decided
            // again when the upload succeeds.
            if(firstrImageBtn.getDrawable()==null){
                uploadImage(picturePath);
            }else if(secondImageBtn.getDrawable()==null){
                uploadImage(picturePath);
            }else if(thirdImageBtn.getDrawable()==null){
                uploadImage(picturePath);
            }else {
                // All three slots are filled, so the pick is dropped with a message.
                ToastUtil.showToast("最多添加3张图片");
            }
        }
    }
    private static final String   TAG          = "uploadFile";
    private static final int      TIME_OUT     = 10*1000;   //超时时间
    private static final String   CHARSET      = "utf-8";  //设置编码
    /**
     * Uploads the local file as one multipart part named "image", with the file's own name.
     */
    private void uploadImage(final String filename){
        File file = new File(filename);
        showProgressBar("");
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        MultipartBody.Part imageMultipartBody[]=new MultipartBody.Part[1];
        imageMultipartBody[0]=body;
        imageMultipartBody[0]=MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        AppApiClient.uploadImage(body, new AppApiClient.AppApiCallback<UpLoadImageResponse>(mProgressDialog) {
            @Override
            public void onSuccess(UpLoadImageResponse result) {
                hideProgressBar();
                // The first empty slot is chosen when the response arrives, and the thumbnail is
                // decoded from the local file instead of downloaded.
                if(firstrImageBtn.getDrawable()==null){
                    firstrImageBtn.setImageBitmap(BitmapFactory.decodeFile(filename));
                }else if(secondImageBtn.getDrawable()==null){
                    secondImageBtn.setImageBitmap(BitmapFactory.decodeFile(filename));
                }else if(thirdImageBtn.getDrawable()==null){
                    thirdImageBtn.setImageBitmap(BitmapFactory.decodeFile(filename));
                }
                // The returned reference is appended last, which matches the slot just filled
                // because slots fill in order and deletes compact them; previews, the saved
                // evaluation and ReleaseBacklogActivity all use this value.
                imageList.add(result.image);
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                // Same handling as in saveRequest: ret 20000 hides the progress bar, shows the
                // message and returns true.
                if (result.ret == 20000) {
                    WriteAppraisalActivity.this.hideProgressBar();
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });
    }
}
