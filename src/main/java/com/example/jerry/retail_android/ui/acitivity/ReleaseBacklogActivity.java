/*
 * Creates a new backlog item, or edits an existing one, from a title, an assigned manager, an
 * optional deadline, remark text and up to three images. The starting values come from Intent
 * extras. In edit mode a detail request then fills the form again, replacing imageList and
 * user_id. The manager comes back from ShopListActivity in onActivityResult. Picked gallery images
 * are uploaded, and the URL from the server is added to imageList. On save, one of four requests
 * is chosen: create or edit, with or without a deadline. Each request sends the remark and
 * imageList as one JSON description string.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.body.EditBacklogBody;
import com.example.jerry.retail_android.request.body.EditBacklogNoTimeBody;
import com.example.jerry.retail_android.request.body.ReleaseBacklogBody;
import com.example.jerry.retail_android.request.body.ReleaseBacklogNoTimeBody;
import com.example.jerry.retail_android.request.response.BackLogDetailResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.UpLoadImageResponse;
import com.example.jerry.retail_android.ui.dialog.DatePickFragmentDialog;
import com.example.jerry.retail_android.ui.util.DateUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Being an OnDateSetListener lets the date dialog opened from endTimeTextView report the chosen
 * date back through onDateSet.
 */
public class ReleaseBacklogActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener{
    /**
     * Id of the assigned manager. It is null until ShopListActivity returns one or the edit-mode
     * detail response sets it, and save rejects null or 0.
     */
    Integer user_id;
    /**
     * Only set in edit mode, from the "backlogId" extra (default 0), and sent with both edit
     * requests.
     */
    Integer backlog_id;
    /**
     * Request code for the gallery pick, kept apart from 1000, which is used for the manager pick.
     */
    private static int RESULT_LOAD_IMAGE = 10;
    EditText titleEditText;
    TextView managerTextView;
    TextView endTimeTextView;
    EditText remakText;

    ImageView addImageView;
    ImageView firstImageView;
    ImageView secondImageView;
    ImageView thirdImageView;
    ImageView bigImageView;
    ImageView deleteImageView;
    Button saveButton;
    /**
     * Date the picker opens on. onDateSet updates it, so reopening the dialog starts at the last
     * chosen date.
     */
    Calendar mCalendar;
    /**
     * Decides whether the detail is fetched and whether save sends the edit or create request.
     */
    Boolean isEdit;
    /**
     * Image strings in slot order: index 0 to 2 match the first to third thumbnail. The whole list
     * is sent inside the description JSON.
     */
    ArrayList<String> imageList;

    String titleStr;
    String remarkStr;
    /**
     * Slot number (1 to 3) shown in the large preview. The delete handler reads it to know which
     * entry to remove.
     */
    Integer count;
    /**
     * Binds the views, reads the starting values from the extras, fills the form and thumbnails,
     * and then attaches the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releasebacklog);
        titleEditText = (EditText)findViewById(R.id.titleEditText);
        managerTextView = (TextView)findViewById(R.id.managerTextView);
        endTimeTextView = (TextView)findViewById(R.id.endTimeTextView);
        remakText = (EditText)findViewById(R.id.remakText);
        addImageView = (ImageView)findViewById(R.id.addImageView);
        firstImageView = (ImageView)findViewById(R.id.firstImageView);
        secondImageView = (ImageView)findViewById(R.id.secondImageView);
        thirdImageView = (ImageView)findViewById(R.id.thirdImageView);
        bigImageView = (ImageView)findViewById(R.id.bigImageView);
        deleteImageView = (ImageView)findViewById(R.id.deleteImageView);
        saveButton = (Button)findViewById(R.id.save);
        mCalendar = Calendar.getInstance();
        // Adding zero days leaves the calendar at the current moment.
        mCalendar.add(Calendar.DAY_OF_MONTH, 0);
        imageList = new ArrayList<>();


        isEdit = getIntent().getBooleanExtra("isEdit",false);
        if (isEdit){
            // Both branches read the same three extras. In edit mode, the asynchronous detail
            // request started next later overwrites them. The title and remark extras must not be
            // null, since equals is called on them further down.
            imageList = getIntent().getStringArrayListExtra("image");
            titleStr = getIntent().getStringExtra("title");
            remarkStr = getIntent().getStringExtra("remark");
            // The network call returns at once. The deadline and manager set below show only until
            // onSuccess replaces them.
            getBacklogData(getIntent().getIntExtra("backlogId",0));
            managerTextView.setText(getIntent().getStringExtra("username"));
            // A deadline longer than 10 characters is cut to its first 10. For example,
            // "YYYY-MM-DD hh:mm:ss" becomes "YYYY-MM-DD". In edit mode the "deadline" extra must
            // be present.
            if (getIntent().getStringExtra("deadline").length() > 10) {
                endTimeTextView.setText(getIntent().getStringExtra("deadline").substring(0,10));

            }else {
                endTimeTextView.setText(getIntent().getStringExtra("deadline"));

            }
            backlog_id = getIntent().getIntExtra("backlogId",0);

        } else {

            imageList = getIntent().getStringArrayListExtra("image");
            titleStr = getIntent().getStringExtra("title");
            remarkStr = getIntent().getStringExtra("remark");
        }
        // An empty title or remark leaves the field as the layout defines it.
        if (!(titleStr.equals(""))){
            titleEditText.setText(titleStr);
        }
        if (!(remarkStr.equals(""))){
            remakText.setText(remarkStr);

        }
        // Fills the slots in order from the list. A size of 0, or more than 3, matches no case, so
        // no thumbnail is loaded.
        switch (imageList.size()){
            case 1:
                Glide.with(this).load(imageList.get(0)).into(firstImageView);
                break;
            case 2:
                Glide.with(this).load(imageList.get(0)).into(firstImageView);
                Glide.with(this).load(imageList.get(1)).into(secondImageView);

                break;
            case 3:
                Glide.with(this).load(imageList.get(0)).into(firstImageView);
                Glide.with(this).load(imageList.get(1)).into(secondImageView);
                Glide.with(this).load(imageList.get(2)).into(thirdImageView);
                break;
        }
        setClick();
    }

    /**
     * Attaches every click handler. They share imageList, count, user_id and the thumbnail
     * drawables as state.
     */
    private void setClick() {
        managerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "isRelease" flag goes to ShopListActivity. Its answer arrives in
                // onActivityResult under request code 1000.
                Intent intent = new Intent (ReleaseBacklogActivity.this, ShopListActivity.class);
                intent.putExtra("isRelease",true);
                startActivityForResult(intent, 1000);
            }
        });

        endTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets mCalendar as its starting date and this activity as its
                // listener, so the pick ends in onDateSet.
                DialogFragment dataPickerFragment = new DatePickFragmentDialog(
                        mCalendar, ReleaseBacklogActivity.this);
                dataPickerFragment.show(getSupportFragmentManager(), "date");
            }
        });

        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery. The picked Uri comes back in onActivityResult under
                // RESULT_LOAD_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, RESULT_LOAD_IMAGE);
            }
        });

        firstImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A slot counts as empty when it has no drawable, so tapping an empty slot does
                // nothing. Otherwise it opens the preview with its delete button and records slot
                // 1 in count.
                if (firstImageView.getDrawable()!=null){
                    bigImageView.setVisibility(View.VISIBLE);
                    Glide.with(ReleaseBacklogActivity.this).load(imageList.get(0)).into(bigImageView);
                    deleteImageView.setVisibility(View.VISIBLE);
                    count = 1;

                }

            }
        });

        secondImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first slot, but it previews imageList index 1 and records slot 2.
                if (secondImageView.getDrawable()!=null){
                    bigImageView.setVisibility(View.VISIBLE);
                    Glide.with(ReleaseBacklogActivity.this).load(imageList.get(1)).into(bigImageView);
                    deleteImageView.setVisibility(View.VISIBLE);
                    count = 2;

                }
            }
        });

        thirdImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first slot, but it previews imageList index 2 and records slot 3.
                if (thirdImageView.getDrawable()!=null){
                    bigImageView.setVisibility(View.VISIBLE);
                    Glide.with(ReleaseBacklogActivity.this).load(imageList.get(2)).into(bigImageView);
                    deleteImageView.setVisibility(View.VISIBLE);
                    count = 3;

                }            }
        });

        // Tapping the preview closes it and the delete button without changing anything.
        bigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigImageView.setVisibility(View.GONE);
                deleteImageView.setVisibility(View.GONE);
            }
        });

        // Removes the previewed entry and moves later thumbnails one slot left, so slot i keeps
        // showing imageList index i. For example, with A,B,C and count 1, the list becomes B,C.
        // First is loaded with B and second with C, and third is cleared. This packing also keeps
        // the first-empty-slot rule in uploadImage in step with the list.
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("xxxxxxxx");
                switch (count){
                    case  1:
                        firstImageView.setImageBitmap(null);
                        firstImageView.setImageDrawable(null);
                        imageList.remove(0);
                        if (secondImageView.getDrawable()!=null){
                            Glide.with(ReleaseBacklogActivity.this).load(imageList.get(0)).into(firstImageView);
                            secondImageView.setImageBitmap(null);
                            secondImageView.setImageDrawable(null);
                        }
                        if (thirdImageView.getDrawable()!=null){
                            Glide.with(ReleaseBacklogActivity.this).load(imageList.get(1)).into(secondImageView);
                            thirdImageView.setImageBitmap(null);
                            thirdImageView.setImageDrawable(null);
                        }
                        break;
                    case  2:
                        secondImageView.setImageBitmap(null);
                        secondImageView.setImageDrawable(null);
                        imageList.remove(1);
                        if (thirdImageView.getDrawable()!=null){
                            Glide.with(ReleaseBacklogActivity.this).load(imageList.get(1)).into(secondImageView);
                            thirdImageView.setImageBitmap(null);
                            thirdImageView.setImageDrawable(null);
                        }
                        break;
                    case  3:
                        thirdImageView.setImageBitmap(null);
                        thirdImageView.setImageDrawable(null);
                        imageList.remove(2);
                        break;
                }
                // The preview is closed after any delete.
                bigImageView.setVisibility(View.GONE);
                deleteImageView.setVisibility(View.GONE);

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: title, manager placeholder text, then a missing or zero
                // user_id (an edit whose detail has not answered yet). Only the first failing check
                // shows its message.
                if (titleEditText.getText().toString().length() == 0) {
                    ToastUtil.showToast("请输入标题");

                }else if (managerTextView.getText().toString().equals("请选择(必填)")){
                    ToastUtil.showToast("请选择指派店长");

                }else if (user_id == null || user_id == 0) {
                    ToastUtil.showToast("请选择指派店长");

                } else  if (endTimeTextView.getText().toString().equals("请选择")) {
                    if (isEdit){
                        editBacklogNotime();
                    } else {
                        saveBacklogNoTime();
                    }
                } else {
                    if (isEdit){
                        editBacklog();
                    } else {
                        saveBacklog();
                    }
                }
            }
        });
    }
//    获取待办详情接口
    private void getBacklogData(Integer backlog_id) {
        // On success this replaces the title, remark, imageList, user_id, manager name and
        // deadline with the server's values, and loads the thumbnails again. An error with ret > 0
        // shows the server message and returns true. Any other error returns false.
        AppApiClient.requestBacklogDetail(UserPersistence.getUserPersistence().getAccessToken(), backlog_id, new AppApiClient.AppApiCallback<BackLogDetailResponse>(){

            @Override
            public void onSuccess(BackLogDetailResponse result){
                titleEditText.setText(result.title);
                remakText.setText(result.description.text);
                imageList = result.description.image;
                user_id = result.assigned_to.user_id;
                managerTextView.setText(result.assigned_to.username);
                // An empty server deadline puts back the "请选择" placeholder, which later makes save
                // choose a NoTime request.
                if (result.deadline.equals("")){
                    endTimeTextView.setText("请选择");
                } else {
                    if (result.deadline.length() > 10) {
                        endTimeTextView.setText(result.deadline.substring(0,10));
                    }else {
                        endTimeTextView.setText(result.deadline);

                    }
                }
                // Same slot filling as in onCreate, but driven by the server's image list.
                switch (imageList.size()){
                    case 1:
                        Glide.with(ReleaseBacklogActivity.this).load(imageList.get(0)).into(firstImageView);
                        break;
                    case 2:
                        Glide.with(ReleaseBacklogActivity.this).load(imageList.get(0)).into(firstImageView);
                        Glide.with(ReleaseBacklogActivity.this).load(imageList.get(1)).into(secondImageView);
                        break;
                    case 3:
                        Glide.with(ReleaseBacklogActivity.this).load(imageList.get(0)).into(firstImageView);
                        Glide.with(ReleaseBacklogActivity.this).load(imageList.get(1)).into(secondImageView);
                        Glide.with(ReleaseBacklogActivity.this).load(imageList.get(2)).into(thirdImageView);
                        break;
                }
            }
            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                if (result.ret > 0){
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });
    }
//添加待办接口
    private void saveBacklog() {
        // The description is a JSON string holding keys "text" and "image". For example, remark
        // "note" with one image gives {"text":"note","image":["url1"]}.
        Map descriptionMap = new HashMap();
        descriptionMap.put("text",remakText.getText().toString());
        descriptionMap.put("image",imageList);
        Gson gson  = new Gson();
        ReleaseBacklogBody body = new ReleaseBacklogBody();
        body.access_token = UserPersistence.getUserPersistence().getAccessToken();
        body.title = titleEditText.getText().toString();
        // The deadline is sent exactly as shown. This is either the DateUtil format from onDateSet
        // or a value cut to 10 characters.
        body.deadline = endTimeTextView.getText().toString();
        body.assigned_to = user_id;
        body.description = gson.toJson(descriptionMap);
        // The progress bar is hidden on success (which then closes the activity) or on a ret > 0
        // error.
        showProgressBar("");
        AppApiClient.requestReleaseBacklog(body,new AppApiClient.AppApiCallback<Object>(){
            @Override
            public void onSuccess(Object result) {
                hideProgressBar();
                finish();

            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                if (result.ret > 0){
                    hideProgressBar();
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Same as saveBacklog, but the body has no deadline. Save uses it while the deadline shows its
     * placeholder.
     */
    private void saveBacklogNoTime() {
        Map descriptionMap = new HashMap();
        descriptionMap.put("text",remakText.getText().toString());
        descriptionMap.put("image",imageList);
        Gson gson  = new Gson();
        ReleaseBacklogNoTimeBody body = new ReleaseBacklogNoTimeBody();
        body.access_token = UserPersistence.getUserPersistence().getAccessToken();
        body.title = titleEditText.getText().toString();
        body.assigned_to = user_id;
        body.description = gson.toJson(descriptionMap);
        showProgressBar("");
        AppApiClient.requestReleaseBacklogNoTime(body,new AppApiClient.AppApiCallback<Object>(){
            @Override
            public void onSuccess(Object result) {
                hideProgressBar();
                finish();

            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                if (result.ret > 0){
                    hideProgressBar();
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Like saveBacklog, but it uses the edit body and also sends backlog_id to name the item being
     * changed.
     */
    private void editBacklog() {
        Map descriptionMap = new HashMap();
        descriptionMap.put("text",remakText.getText().toString());
        descriptionMap.put("image",imageList);
        Gson gson  = new Gson();
        EditBacklogBody body = new EditBacklogBody();
        body.access_token = UserPersistence.getUserPersistence().getAccessToken();
        body.title = titleEditText.getText().toString();
        body.deadline = endTimeTextView.getText().toString();
        body.description = gson.toJson(descriptionMap);
        body.assigned_to = user_id;
        body.backlog_id = backlog_id;
        showProgressBar("");
        AppApiClient.requestEditBacklog(body,new AppApiClient.AppApiCallback<Object>(){
            @Override
            public void onSuccess(Object result) {
                hideProgressBar();
                finish();

            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                if (result.ret > 0){
                    hideProgressBar();
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });
    }



    /**
     * Edit request without a deadline, chosen when the deadline still shows its placeholder.
     */
    private void editBacklogNotime() {
        Map descriptionMap = new HashMap();
        descriptionMap.put("text",remakText.getText().toString());
        descriptionMap.put("image",imageList);
        Gson gson  = new Gson();
        EditBacklogNoTimeBody body = new EditBacklogNoTimeBody();
        body.access_token = UserPersistence.getUserPersistence().getAccessToken();
        body.title = titleEditText.getText().toString();
        body.description = gson.toJson(descriptionMap);
        body.assigned_to = user_id;
        body.backlog_id = backlog_id;
        showProgressBar("");
        AppApiClient.requestEditBacklogNotime(body,new AppApiClient.AppApiCallback<Object>(){
            @Override
            public void onSuccess(Object result) {
                hideProgressBar();
                finish();

            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                if (result.ret > 0){
                    hideProgressBar();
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
        // The manager pick answers with result code 1001. A missing "user_id" extra gives 0, which
        // save rejects as no manager.
        if (requestCode == 1000 && resultCode == 1001){
            managerTextView.setText(data.getStringExtra("username"));
            System.out.println(data.getIntExtra("user_id",0));
            user_id = data.getIntExtra("user_id",0);

        }
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            // The picked content Uri is resolved to a file path, because uploadImage works with a File path.
            String picturePath = picturePath(data.getData());
            // A pick that gives no file path can't be uploaded.
            if (picturePath == null) {
                ToastUtil.showToast("图片读取失败");
                return;
            }

            // The upload starts only while a slot is free. Which slot gets the image is decided
            // again in onSuccess, by the first empty slot at that moment.
            if (firstImageView.getDrawable() == null) {
                uploadImage(picturePath);
            } else if (secondImageView.getDrawable() == null) {
                uploadImage(picturePath);

            } else if (thirdImageView.getDrawable() == null) {
                uploadImage(picturePath);

            }else {
                ToastUtil.showToast("最多添加3张图片");

            }
        }

    }
    /**
     * Sends the file as a multipart part named "image". On success, the local file is decoded into
     * the first empty slot, and the server's image string is added to the end of imageList.
     */
    private void uploadImage(final String filename) {
        File file=new File(filename);
        showProgressBar("");
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"),file);
        MultipartBody.Part image =
                MultipartBody.Part.createFormData("image",file.getName(),requestFile);
        MultipartBody.Part [] params=new MultipartBody.Part[]{
                MultipartBody.Part.createFormData("image",file.getName(),requestFile)
        };
        AppApiClient.uploadImage(image, new AppApiClient.AppApiCallback<UpLoadImageResponse>(mProgressDialog){
            @Override
            public void onSuccess(UpLoadImageResponse result) {
                hideProgressBar();
                // Slots are filled left to right, matching where the new list entry lands, because
                // delete keeps the filled slots packed.
                if (firstImageView.getDrawable() == null) {
                    firstImageView.setImageBitmap(BitmapFactory.decodeFile(filename));
                } else if (secondImageView.getDrawable() == null) {
                    secondImageView.setImageBitmap(BitmapFactory.decodeFile(filename));
                } else if (thirdImageView.getDrawable() == null) {
                    thirdImageView.setImageBitmap(BitmapFactory.decodeFile(filename));
                }
                // The server's string, not the local path, is stored in the list, and that string
                // is what the description JSON carries.
                imageList.add(result.image);
            }
            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                if (result.ret > 0){
                    hideProgressBar();
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // monthOfYear is zero-based, as Calendar expects, so it is passed on unchanged. The
        // formatted text becomes the deadline that saveBacklog and editBacklog send.
        mCalendar.set(year, monthOfYear, dayOfMonth);
        endTimeTextView.setText(DateUtil.SIMPLE_FORMATE.format(mCalendar.getTime()));

    }

}
