/*
 * Shows the user's picked images in a RecyclerView, with one extra "add" cell after them, and
 * keeps a second list of compressed copies of those images. mAlbumFiles holds the picked AlbumFile
 * items and drives getItemCount and binding. Tapping the add cell opens the Album picker
 * (initData); tapping an image opens the Album gallery (previewImage). Both pickers replace
 * mAlbumFiles in their result callbacks and refresh the list. After a pick, every chosen path goes
 * through Luban, and each compressed file's absolute path is appended to fileList, which callers
 * read through getList.
 */
package com.dravinor.book.ui.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.impl.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyHolder> {

    /**
     * Absolute paths of compressed images. It is cleared on each new pick and gets one entry per
     * Luban success, so a failed compression leaves fewer entries than mAlbumFiles has.
     */
    private ArrayList<String> fileList = new ArrayList<String>();
    private Context mContext;
    /**
     * Null until the first pick. getItemCount and onBindViewHolder treat null as an empty
     * selection.
     */
    private ArrayList<AlbumFile> mAlbumFiles;
    private OnItemClickListener mItemClickListener;

    public PictureAdapter(Context mContext, OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
        this.mContext = mContext;
    }

    public ArrayList<String> getList() {
        return fileList;
    }

    public ArrayList<AlbumFile> getmAlbumFiles() {
        return mAlbumFiles;
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row.
     */
    public void notifyDataSetChanged(ArrayList<AlbumFile> mAlbumFiles) {
        this.mAlbumFiles = mAlbumFiles;
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        // The last position is always the add cell. For example, 3 picked files give getItemCount
        // 4, so position 3 shows add_picture and hides the delete icon.
        if ((getItemCount()) == (position + 1)) {
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivPicture.setImageResource(R.mipmap.add_picture);
            holder.ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // initData only starts the picker, which runs asynchronously. The new
                    // selection arrives later in its onResult, so this refresh rebinds only the
                    // current data.
                    initData();
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previewImage(position);
                }
            });
        }

        // The add cell has no AlbumFile behind it, so the bound check skips it.
        if (mAlbumFiles != null && position < mAlbumFiles.size()) {
            try {
                holder.setData(mAlbumFiles.get(position));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `position` was captured when this row was bound. The range refresh after the
                // removal rebinds the following rows so their listeners capture their new
                // positions.
                notifyItemRemoved(position);//删除动画
                // fileList may be shorter than mAlbumFiles while compression is still running or
                // after a failure, hence the bound check.
                if (position < fileList.size()) {
                    fileList.remove(position);
                }
                mAlbumFiles.remove(position);
                //加上下面这行代码不会出现重复数据的问题
                notifyItemRangeChanged(position, getItemCount());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The +1 is the add cell, so an empty or null selection still shows one row.
        return mAlbumFiles != null ? mAlbumFiles.size() + 1 : 1;
    }

    /**
     * Clicks on the whole item go to the adapter's OnItemClickListener with the holder's current
     * adapter position. The image view gets its own listeners in onBindViewHolder.
     */
    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivPicture;
        ImageView ivDelete;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.fiv);
            ivDelete = itemView.findViewById(R.id.iv_del);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }

        /**
         * Uses the image loader configured on Album, so how images are loaded and cached depends
         * on that global config.
         */
        public void setData(AlbumFile bean) {
            Album.getAlbumConfig().getAlbumLoader().load(ivPicture, bean);
        }
    }

    /**
     * 图片浏览
     * @param currentPosition 当前位置
     */
    public void previewImage(int currentPosition) {

        // With nothing picked there is nothing to preview, so the gallery is not opened.
        if(mAlbumFiles == null || mAlbumFiles.size() == 0){
            Toast.makeText(mContext, "Please select, first.", Toast.LENGTH_LONG).show();
            return ;
        }

        // The gallery is checkable. Its result becomes the whole new selection, so any image
        // unchecked there disappears from the grid.
        Album.galleryAlbum(mContext)
                .checkable(true)
                .checkedList(mAlbumFiles)
                .currentPosition(currentPosition)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        mAlbumFiles = result;
                        notifyDataSetChanged(mAlbumFiles);
                    }

                })
                .start();
    }

    /**
     * 初始化数据
     */
    public void initData() {

        // Opens multi-select with a camera entry and 3 columns, capped at 9 images. The current
        // selection is passed as checked, so reopening keeps earlier picks.
        Album.image(mContext) // Image selection.
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(9)
                .checkedList(mAlbumFiles)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        mAlbumFiles = result;
                        notifyDataSetChanged(mAlbumFiles);
                        //压缩图片
                        fileList.clear();
                        // Luban takes plain file paths, so these are copied out of the AlbumFile
                        // results.
                        final ArrayList<String> files = new ArrayList<>();
                        for (int i = 0; i < mAlbumFiles.size(); i++) {
                            files.add(mAlbumFiles.get(i).getPath());
                        }

                        // ignoreBy(100) tells Luban to leave files of 100 KB or less uncompressed.
                        // Output is written under getPath().
                        Luban.with(mContext)
                                .load(files)
                                .ignoreBy(100)
                                .setTargetDir(getPath())
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        fileList.add(file.getAbsolutePath());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(mContext, "图片压缩失败", Toast.LENGTH_LONG).show();
                                    }
                                }).launch();
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        Toast.makeText(mContext, "取消", Toast.LENGTH_LONG).show();
                    }
                })
                .start();
    }

    /**
     * Returns the same path whether mkdirs created the directory or not. mkdirs returns false when
     * the directory already exists, so that case is not an error here.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }
}
