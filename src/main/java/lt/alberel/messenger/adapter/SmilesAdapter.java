/*
 * Shows the saved smile pictures as fixed-size cells in an AbsListView such as a grid. The list is
 * read once in the constructor from ComplexPreferences, so changes to the stored smiles are not
 * seen until a new adapter is built. Each getView call reuses or inflates a cell, tags its
 * ImageView with the smile's filename, and starts an AsyncBitmapLoader that decodes and scales the
 * file off the main thread. When the load finishes, onPostExecute draws the bitmap only if the tag
 * still matches.
 */
package lt.alberel.messenger.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import lt.alberel.messenger.AlberelConfig;
import lt.alberel.messenger.model.Smiles;
import lt.alberel.messenger.model.SpanPicture;
import lt.alberel.messenger.utils.ComplexPreferences;
import lt.alberel.messenger.utils.GifDecoder;

import messenger.pxm.R;

public class SmilesAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 when no smiles were stored under "key_smiles".
     */
    private List<SpanPicture> mSpanPictures = new ArrayList<SpanPicture>();

    private int mRowHeight;
    private int mColumnWidth;

    public SmilesAdapter(Context context, int columnWidth, int rowHeight) {
        mContext = context;
        ComplexPreferences preferences = ComplexPreferences.getDefaultComplexPreferences(mContext);
        Smiles smiles = preferences.getObject("key_smiles", Smiles.class);
        if (smiles != null) mSpanPictures = smiles.getSmilesList();

        mRowHeight = rowHeight;
        mColumnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return mSpanPictures.size();
    }

    @Override
    public SpanPicture getItem(int position) {
        return mSpanPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, which stay valid because the list is fixed after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpanPicture currentSpanPicture = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_smiles_gridview, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cell remembers its smile, so a load that finishes after the cell was reused is dropped
        viewHolder.ivSmile.setTag(currentSpanPicture.getFilename());
        // A new task is started on every bind, including binds of recycled cells, so fast
        // scrolling can queue several loads for one ImageView; the tag check in onPostExecute
        // keeps only the latest.
        new AsyncBitmapLoader(mContext, viewHolder.ivSmile, currentSpanPicture.getFilename()).execute();

        // Forces every cell to the column width and row height passed in, whatever size the
        // inflated layout asks for.
        convertView.setLayoutParams(new AbsListView.LayoutParams(mColumnWidth, mRowHeight));
        return convertView;
    }

    class ViewHolder {
        @InjectView(R.id.ivSmile)
        ImageView ivSmile;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    private class AsyncBitmapLoader extends AsyncTask<Void, Void, Bitmap> {
        private ImageView imageView;
        private Context mContext;
        private String filename;

        public AsyncBitmapLoader(Context context, ImageView imageView, String filename) {
            this.mContext = context;
            this.imageView = imageView;
            this.filename = filename;
        }

        @Override
        protected Bitmap doInBackground(Void... args) {
            // Looks for the smile in the app's internal files directory by its bare filename; a
            // missing file gives null and the cell keeps whatever image it had.
            File file = new File(mContext.getFilesDir(), filename);
            if (file.exists()) {
                GifDecoder gifDecoder;
                try {
                    gifDecoder = new GifDecoder();
                    gifDecoder.read(new FileInputStream(file));
                    Bitmap bitmap = gifDecoder.getBitmap();
                    // Scales each axis separately and rounds to whole pixels, with filtering on;
                    // for example, with a scale of 1.5 on both axes, a 20x16 frame becomes 30x24.
                    bitmap = Bitmap.createScaledBitmap(bitmap,
                            Math.round(bitmap.getWidth() * AlberelConfig.SMILE_HORIZONTAL_SCALE),
                            Math.round(bitmap.getHeight() * AlberelConfig.SMILE_VERTICAL_SCALE),
                            true);
                    return bitmap;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null && imageView != null && filename.equals(imageView.getTag())) {
                imageView.setImageBitmap(result);
            }
        }

    }

}
