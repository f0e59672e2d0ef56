/*
 * Edits a text taken from the map at position 2 of the list passed to newInstance and manages a
 * three-column grid of up to maxImageCount pictures. onCreate reads stored user and school values,
 * restores the list and configures the shared ImagePicker singleton. onViewCreated builds the grid
 * and wires the title field, and onActivityCreated then fills the title and seeds the grid with
 * the stored pictures. Tapping the add tile starts camera or gallery picking, and tapping a
 * picture opens a preview. onActivityResult merges what those screens return into selectedImages,
 * the list the grid shows.
 */
package com.zalveno.ztgarden.fragment.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.fragment.enrollment.model.MapListHolder;
import com.zalveno.ztgarden.fragment.enrollment.picker.ChoiceDialog;
import com.zalveno.ztgarden.fragment.enrollment.picker.ImageGridAdapter;
import com.zalveno.ztgarden.fragment.enrollment.picker.PickerImageLoader;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.util.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图册
 */

public class ImagePickerFragment extends TitleBarFragment implements ImageGridAdapter.OnImageClickListener {

    private static final String TAG = "FragmentThree";

    public static final int ADD_ITEM_REQUEST = -1; //点击添加的position
    public static final int PICK_IMAGE_REQUEST = 100; // request code for pick image
    public static final int PREVIEW_IMAGE_REQUEST = 101; // request code for preview image

    private ImageView clearButton;
    private EditText titleEdit;
    private String storedPrefValue;
    private String storedIndexedValue;
    private String sessionToken;
    private String userId;
    private String userName;
    private List<Map> pictureList = new ArrayList<Map>();
    private List<Map> gardenList = new ArrayList<Map>();
    private List<MapListHolder> pictureItems = new ArrayList<MapListHolder>();

    /**
     * Cap on grid pictures; given to the adapter, and, less the pictures already chosen, to the
     * picker as its selection limit.
     */
    private int maxImageCount = 6;
    ArrayList<ImageItem> pickedResult = null;//选择器返回的图片集合

    private ImageGridAdapter imageAdapter;
    private Button addButton;
    /**
     * The list the grid shows: stored pictures first, then picks appended, replaced wholesale
     * after a preview. Created in showPullDownIcon, so it is null until onViewCreated runs.
     */
    private ArrayList<ImageItem> selectedImages;

    public static ImagePickerFragment newInstance(List<Map> list) {
        Bundle args = new Bundle();
        // The cast requires a serializable list implementation such as ArrayList; otherwise it
        // throws ClassCastException.
        args.putSerializable("gardenList", (Serializable) list);
        ImagePickerFragment fragment = new ImagePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the user id, and a school id whose key is PrefKeys.schoolId with the stored
        // schoolTag appended; a tag of 2 reads the key ending in 2, and a missing tag gives 0.
        storedPrefValue = helper.getString(PrefKeys.userId, "");
        int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
        storedIndexedValue = helper.getString(PrefKeys.schoolId + schoolTag, "");
        UserInfo2 userInfo = new UserInfo2();
        sessionToken = userInfo.getSessionToken();
        userId = userInfo.getUserId();
        userName = userInfo.getUserName();
        Bundle args = getArguments();
        if (args != null) {
            gardenList = (List<Map>) args.getSerializable("gardenList");
        }
        // Configured before any view exists, because the singleton's settings apply to every
        // picker screen this fragment later starts.
        configureImagePicker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_three, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        clearButton = (ImageView) view.findViewById(R.id.iv_DeleteText);
        addButton = (Button) view.findViewById(R.id.bt_about_add);

        addButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        titleEdit = (EditText) view.findViewById(R.id.et_title);

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Creates selectedImages and imageAdapter, which onActivityCreated and onActivityResult
        // depend on.
        showPullDownIcon(view);//展示

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_DeleteText:
                titleEdit.setText("");
                break;
            case R.id.bt_about_add:
                // Opens the popup built in showRightButton with take-photo, album and cancel
                // entries.
                showRightButton(addButton);
                break;
        }
    }

    //配置选择器
    private void configureImagePicker() {
        // ImagePicker is a process-wide singleton, so these settings persist across screens; the
        // select limit set here is overwritten in onItemClick each time the add tile is used.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PickerImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(maxImageCount);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        // The crop frame is 800 by 500 in rectangle style, and the output size is set to 1000 by
        // 1000.
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(500);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }


    //展示九宫格
    private void showPullDownIcon(View view) {
        //展示Grid
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        selectedImages = new ArrayList<>();
        imageAdapter = new ImageGridAdapter(activity, selectedImages, maxImageCount);
        imageAdapter.setOnImageClickListener(this);
        // Three columns per row; the adapter holds the same list object that onActivityResult
        // later edits and passes back through setImages.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * 显示选择对话框
     */
    private ChoiceDialog showChoiceDialog(ChoiceDialog.ChoiceListener listener, List<String> list) {

        ChoiceDialog dialog = new ChoiceDialog(activity, R.style.transparentFrameWindowStyle, listener, list);
        // The dialog is shown only while the activity is not finishing, since showing a window on
        // a finishing activity can fail; it is returned either way.
        if (!activity.isFinishing())
            dialog.show();
        return dialog;
    }

    /**
     * 点击添加进入拍照或相册,点击图片打开预览
     */
    @Override
    public void onItemClick(View v, int position) {
        // The adapter reports the add tile as ADD_ITEM_REQUEST, which is -1, and a picture by its
        // grid position.
        switch (position) {
            case ADD_ITEM_REQUEST:
                List<String> list = new ArrayList<>();
                list.add("拍照");
                list.add("相册");
                showChoiceDialog(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoose(AdapterView<?> parent, View view, int position, long id) {
                        // Option 0 is the camera entry and option 1 the gallery; both open the
                        // picker grid with PICK_IMAGE_REQUEST, and only the camera one adds the
                        // TAKE extra.
                        switch (position) {
                            case 0:
                                // Allows only the free slots: with 4 pictures already chosen and a
                                // cap of 6, at most 2 more can be picked.
                                ImagePicker.getInstance().setSelectLimit(maxImageCount - selectedImages.size());
                                Intent intent = new Intent(activity, ImageGridActivity.class);
                                intent.putExtra("TAKE", true);
                                startActivityForResult(intent, PICK_IMAGE_REQUEST);
                                break;
                            case 1:
                                ImagePicker.getInstance().setSelectLimit(maxImageCount - selectedImages.size());
                                Intent intent1 = new Intent(activity, ImageGridActivity.class);
                                startActivityForResult(intent1, PICK_IMAGE_REQUEST);
                                break;
                        }
                    }
                }, list);

                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(activity, ImagePreviewDelActivity.class);
                // The preview receives the full list and the tapped index, and what it returns
                // replaces selectedImages in onActivityResult.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) imageAdapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, PREVIEW_IMAGE_REQUEST);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result code counts only with its matching request code and non-null data; any other
        // combination leaves the grid unchanged.
        if (resultCode == 1004) {
            if (data != null && requestCode == PICK_IMAGE_REQUEST) {
                pickedResult = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (null != pickedResult) {
                    // Picks are appended after the pictures already shown, so the stored pictures
                    // stay first.
                    selectedImages.addAll(pickedResult);//选中图片的加入list
                    imageAdapter.setImages(selectedImages);
                }
            }
        } else if (resultCode == 1005) {
            //客户在预览界面返回时所选图片
            if (data != null && requestCode == PREVIEW_IMAGE_REQUEST) {
                pickedResult = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (null != pickedResult) {
                    // Cleared first because the preview returns the complete list, deletions
                    // included, rather than just the change.
                    selectedImages.clear();
                    selectedImages.addAll(pickedResult);
                    imageAdapter.setImages(selectedImages);
                }
            }
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the map at position 2; onViewCreated has already run by now, so titleEdit,
        // selectedImages and imageAdapter exist.
        String calendarText = MapUtils.getString(gardenList.get(2), "schoolView");
        String templateName = MapUtils.getString(gardenList.get(2), "templateName");
        String templateId = MapUtils.getString(gardenList.get(2), "templateId");
        titleEdit.setText(calendarText);
        for (int i = 0; i < gardenList.get(2).size(); i++) {
            // Each pass clears pictureItems before adding, so it never holds more than one holder,
            // the one wrapping schoolViewPic that is read at index 0 below.
            pictureItems.clear();
            pictureItems.add(new MapListHolder((List<Map>) gardenList.get(2).get("schoolViewPic")));
        }
        pictureList = pictureItems.get(0).getItems();
        // The stored pictures show first in the grid, each by its address.
        for (Map picture : MapUtils.normalizeList(pictureList)) {
            ImageItem image = new ImageItem();
            // A stored picture's address goes into path, the same field in which a phone pick
            // carries its local path.
            image.path = MapUtils.getString(picture, "picUrl");
            selectedImages.add(image);
        }
        imageAdapter.setImages(selectedImages);
    }

    /** The grid's pictures: a stored one's address, or the path on the phone of one picked since. */
    public List<ImageItem> getImages() {
        return imageAdapter.getImages();
    }

    public void showRightButton(View view) {
        // Builds a PopUp-style dialog listing take-photo, album and cancel entries from string
        // resources, the last typed Cancel.
        PopupDialog.PopupBuilder builder = new PopupDialog.PopupBuilder(activity)
                .setStyle(PopupDialog.PopupStyle.PopUp)
                .addItem(new PopupItem(getResources().getString(R.string.pop_takePhoto), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {
                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_album), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
                    @Override
                    public void onClick() {

                    }
                }))
                .addItem(new PopupItem(getResources().getString(R.string.pop_cancle), PopupItem.ItemType.Cancel));
        PopupDialog dialog = builder.build();
        dialog.show();
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
