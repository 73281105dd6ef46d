/*
 * Shows picked photos in a four-column grid that ends with an add tile, and uploads them in order.
 * Tapping the add tile calls the listener and opens ImagePicker. addPhotoResult takes an activity
 * result, inserts the file path before the add tile, and refreshAfterChange trims the grid to
 * maxImageCount. Before an upload, collectSelected copies the photo items into selectedItems.
 * uploadNext and uploadCallback then walk that list through the shared currentIndex and failCount,
 * store each returned url on its item, and report the end of the run to OperationListener.
 * getImageUrl joins the stored urls.
 */
package so.ofo.abroad.widget.uploadimg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ImageUploadBean;
import so.ofo.abroad.bean.ImageUploadInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.events.ValueHolder;
import so.ofo.abroad.utils.EventBusUtil;
import so.ofo.abroad.utils.ImagePicker;
import so.ofo.abroad.utils.ImageUploader;
import so.ofo.abroad.utils.ImageUtils;
import so.ofo.abroad.utils.ScreenUtils;

public class UploadImageView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    /**
     * Items shown in the grid: picked photos in pick order, followed by addItem while fewer than
     * maxImageCount photos are present.
     */
    private List<ImageItem> imageItems;
    /**
     * Snapshot of the items that have a path, built by collectSelected. It is null until the first
     * call, and the upload run walks it by currentIndex.
     */
    private List<ImageItem> selectedItems;
    private MultiTypeAdapter adapter;
    /**
     * The add tile. Its empty path is what bindItem and collectSelected use to tell it apart from
     * photos.
     */
    private ImageItem addItem;
    private ImagePicker picker;
    /**
     * Upper bound on grid items, add tile included, that refreshAfterChange enforces; changed
     * through setMaxImg.
     */
    private int maxImageCount = 4;
    private OperationListener listener;

    ImageUploader uploader = new ImageUploader();
    /**
     * Both are reset to 0 when a run ends, so the next uploadNext run starts from the first item.
     */
    int currentIndex = 0;
    int failCount = 0;
    /**
     * Handles one upload result for the item at currentIndex and moves the run on. Both branches
     * end by advancing the index, so each item is tried once per run.
     */
    ResponseCallback uploadCallback = new ResponseCallback() {
        @Override
        public void onSuccess(BaseBean baseBean) {
            Bean<ImageUploadBean> bean = (Bean<ImageUploadBean>) baseBean;
            // Only errorCode 200 stores a url. A 200 with no info leaves url empty without
            // counting a failure, so that item is uploaded again on the next run.
            if (bean.getErrorCode() == 200) {
                ImageItem selectItem = selectedItems.get(currentIndex);

                ImageUploadInfo info = bean.getValues().getInfo();
                if (info != null) {
                    selectItem.url = info.getUrl();
                }
            } else {
                failCount++;
            }

            // Past the last index, uploadNext ends the run: onError(17) if any item in the run
            // failed, otherwise onUploadComplete.
            currentIndex += 1;
            uploadNext();
        }

        @Override
        public void onError(Throwable error, int statusCode) {
            failCount++;
            // A failed request on the last item ends the run here with onError(18) instead of
            // going through uploadNext's end step. Example with three items: a failure on index 2
            // gives 18, while a failure on index 1 moves on to index 2.
            if (currentIndex == selectedItems.size() - 1) {
                currentIndex = 0;
                failCount = 0;
                if (listener != null) {
                    listener.onError(18);
                }
            } else {
                currentIndex += 1;
                uploadNext();
            }
        }
    };

    public UploadImageView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.init();
    }

    public UploadImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.init();
    }

    public UploadImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.init();
    }

    /**
     * Builds the grid holding only the add tile. The context must be an Activity because
     * ImagePicker is given one; any other context makes the cast throw ClassCastException.
     */
    public void init() {
        View view = inflater.inflate(R.layout.upload_img, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();

        adapter.register(ImageItem.class, new ImageItemBinder());
        recyclerView.setAdapter(adapter);

        picker = new ImagePicker((Activity) context);
        imageItems = new ArrayList<>();
        addItem = new ImageItem("");
        imageItems.add(addItem);
        adapter.setItems(imageItems);

        addView(view);
    }

    public void setOnOperationListener(OperationListener operationListener) {
        this.listener = operationListener;
    }

    /**
     * Rebuilds selectedItems from the photos currently in the grid, skipping the add tile by its
     * empty path. It must run before uploadNext, whose first check reads selectedItems.
     */
    public void collectSelected() {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        selectedItems.clear();
        if (imageItems != null && imageItems.size() > 0) {
            for (ImageItem item : imageItems) {
                if (!TextUtils.isEmpty(item.path)) {
                    selectedItems.add(item);
                }
            }
        }
    }

    /**
     * Uploads selectedItems one at a time, starting at currentIndex. uploadCallback calls back in
     * after each result, so a run is a chain of calls rather than a loop. An empty list returns
     * without calling the listener.
     */
    public void uploadNext() {
        if (selectedItems.size() == 0) {
            return;
        }

        if (currentIndex > selectedItems.size() - 1) {
            boolean failed = failCount > 0;
            currentIndex = 0;
            failCount = 0;
            if (listener != null) {
                if (failed) {
                    listener.onError(17);
                } else {
                    listener.onUploadComplete();
                }
            }
        } else {
            ImageItem item = selectedItems.get(currentIndex);
            String path = item.path;
            // Items that already have a url from an earlier run, or that have no path, are skipped
            // by recursing, so a retry uploads only what is still missing.
            if (!TextUtils.isEmpty(selectedItems.get(currentIndex).url) || TextUtils.isEmpty(path)) {
                currentIndex += 1;
                uploadNext();
            } else {
                uploader.uploadImage(path, uploadCallback);
            }
        }
    }

    /**
     * Called after each add or remove. Example with the default limit of 4: three photos plus the
     * add tile make four items. Adding a fourth photo makes five, so the last item, the add tile,
     * is removed and nothing more can be picked.
     */
    public void refreshAfterChange() {
        if (imageItems != null && imageItems.size() > maxImageCount) {
            imageItems.remove(imageItems.size() - 1);
        }

        ValueHolder valueHolder = new ValueHolder();
        valueHolder.value = "TYPE_REPORT_SUBMIT";
        // An event carrying this string value is posted on every change, before the adapter
        // redraws.
        EventBusUtil.postEvent(valueHolder);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the first photo whose path matches ignoring case, puts the add tile back if a full
     * grid had dropped it, and then applies the limit again.
     */
    public void removeImage(ImageItem item) {
        for (ImageItem i : imageItems) {
            if (i.path.equalsIgnoreCase(item.path)) {
                imageItems.remove(i);
                break;
            }
        }

        if (!imageItems.contains(addItem)) {
            imageItems.add(addItem);
        }
        refreshAfterChange();
    }

    /**
     * Joins the urls of uploaded photos with commas: urls a and b give "a,b" once the trailing
     * comma is deleted. If nothing has been uploaded, the result is an empty string.
     */
    private String joinSelectedUrls() {
        StringBuilder sb = new StringBuilder();
        if (selectedItems != null) {
            for (ImageItem item : selectedItems) {
                if (!TextUtils.isEmpty(item.path) && !TextUtils.isEmpty(item.url)) {
                    sb.append(item.url).append(",");
                }
            }
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public String getImageUrl() {
        return joinSelectedUrls();
    }

    /**
     * Reflects the last collectSelected call, not the current grid.
     */
    public boolean hasSelected() {
        if (selectedItems != null && selectedItems.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True once the grid holds more than one item. The add tile counts toward the size, so one
     * photo gives two items.
     */
    public boolean hasAddedImages() {
        if (imageItems != null && imageItems.size() > 1) {
            return true;
        }

        return false;
    }

    /**
     * Inserts at size minus one, which is just before the add tile while that tile is last.
     * refreshAfterChange is needed afterwards to apply the limit and redraw.
     */
    public void addImage(String path) {
        imageItems.add(imageItems.size() - 1, new ImageItem(path));
    }

    /**
     * Same test as hasAddedImages.
     */
    public boolean hasExtraImages() {
        if (imageItems != null && imageItems.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Adds the photo that a camera (1984: written to the picker's file) or gallery (8964) result
     * brings; false for any other request.
     */
    public boolean addPhotoResult(int requestCode, Intent data) {
        if (requestCode != 1984 && requestCode != 8964) {
            return false;
        }
        Uri uri = requestCode == 1984 ? getSelectImageUri() : data.getData();
        // The uri is turned into a file path, which becomes the item's path used for the thumbnail
        // and the upload.
        addImage(ImageUtils.getFilePath(getContext(), uri));
        refreshAfterChange();
        return true;
    }

    public Uri getSelectImageUri() {
        return picker.getImageUri();
    }

    public void setMaxImg(int maxImg) {
        this.maxImageCount = maxImg;
    }

    /**
     * Binds each ImageItem to an item_select_image cell, choosing photo or add-tile behaviour by
     * whether path is empty.
     */
    public class ImageItemBinder extends me.drakeet.multitype.ItemViewBinder<ImageItem, ViewHolderTakePicture> {

        @NonNull
        @Override
        protected UploadImageView.ViewHolderTakePicture onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            return createTakePictureHolder(layoutInflater, viewGroup);
        }

        @Override
        protected void onBindViewHolder(@NonNull final UploadImageView.ViewHolderTakePicture viewHolderTakePicture, @NonNull final ImageItem imageHolder) {
            bindItem(viewHolderTakePicture, imageHolder);
        }

        @NonNull
        protected ViewHolderTakePicture createTakePictureHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            View root = layoutInflater.inflate(R.layout.item_select_image, viewGroup, false);
            return new ViewHolderTakePicture(root);
        }

        protected void bindItem(@NonNull final ViewHolderTakePicture holder, @NonNull final ImageItem item) {
            // The item is stored on the close icon so its click handler removes the item bound at
            // that moment.
            holder.closeView.setTag(item);
            if (!TextUtils.isEmpty(item.path)) {
                holder.closeView.setVisibility(View.VISIBLE);
                holder.closeView.setClickable(true);

                // Thumbnails are loaded 60 dp square, converted to pixels for this screen.
                int size = ScreenUtils.dpToPx(context, 60);
                ImageUtils.loadRoundedFile(holder.takePictureView, new File(item.path), size, size);

                // Holders are recycled between photo and add-tile cells, so the add-tile click
                // handler must be cleared here or a photo cell would open the picker.
                holder.takePictureView.setOnClickListener(null);
                holder.closeView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        ImageItem imageItem = (ImageItem) holder.closeView.getTag();
                        removeImage(imageItem);
                        if (listener != null) {
                            listener.onImageRemoved();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                // The add tile hides the close icon and makes it unclickable, so a recycled photo
                // holder cannot remove anything from this cell.
                holder.closeView.setVisibility(View.INVISIBLE);
                holder.closeView.setClickable(false);
                ImageUtils.loadResource(holder.takePictureView, R.mipmap.ic_take_photo);
                holder.takePictureView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The listener hears onTakePhoto before the picker is shown.
                        if (listener != null) {
                            listener.onTakePhoto();
                        }
                        picker.show();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
    }

    public static class ViewHolderTakePicture extends RecyclerView.ViewHolder {
        public final ImageView takePictureView;
        public final ImageView closeView;

        public ViewHolderTakePicture(View itemView) {
            super(itemView);
            this.takePictureView = (ImageView) itemView.findViewById(R.id.iv_take_picture);
            this.closeView = (ImageView) itemView.findViewById(R.id.iv_close);
        }
    }

    /**
     * path is the local file path and is empty for the add tile; url is filled in by a successful
     * upload.
     */
    public static class ImageItem {
        public String path;
        public String url;

        public ImageItem(String path) {
            this.path = path;
        }
    }

    /**
     * From this view, onError receives 17 when a run ends with any failed item and 18 when the
     * last item's request fails.
     */
    public interface OperationListener {
        void onTakePhoto();
        void onError(int error);
        void onUploadComplete();
        void onImageRemoved();
    }
}
