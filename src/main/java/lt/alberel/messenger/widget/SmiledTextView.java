package lt.alberel.messenger.widget;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lt.alberel.messenger.AlberelConfig;
import lt.alberel.messenger.model.Smiles;
import lt.alberel.messenger.model.SpanPicture;
import lt.alberel.messenger.utils.ComplexPreferences;
import lt.alberel.messenger.utils.GifDecoder;

/**
 * A message text: every match of a saved smile's pattern is drawn as the smile's picture, and
 * each link entry (text shown to URL) is a tappable link, on the text's first occurrence of that
 * text or on a line of its own after it. After openInExternalBrowser(true) a tap opens the URL in
 * the browser (ACTION_VIEW); otherwise it downloads the file (an attachment) into
 * Downloads/Alberel/, or opens it when it cannot be downloaded. The smile helpers here are
 * shared with SmiledEditText.
 */
public class SmiledTextView extends TextView {

    private static final Map<String, Bitmap> sSmileBitmaps = new HashMap<>();

    private boolean mOpenInExternalBrowser;

    /**
     * Set by a long press, so the finger lifting after it does not open a link too.
     */
    private boolean mLongClicked;

    public SmiledTextView(Context context) {
        super(context);
    }

    public SmiledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmiledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows text with its smiles as pictures; links may be null. Entries with an empty text or a
     * null URL are left out.
     */
    public void setSmiledText(String text, HashMap<String, String> links) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        addSmiles(getContext(), builder);
        boolean hasLinks = false;
        if (links != null) {
            for (Map.Entry<String, String> link : links.entrySet()) {
                String shown = link.getKey();
                if (shown == null || shown.isEmpty() || link.getValue() == null) {
                    continue;
                }
                int start = builder.toString().indexOf(shown);
                if (start < 0) {
                    if (builder.length() > 0) {
                        builder.append('\n');
                    }
                    start = builder.length();
                    builder.append(shown);
                }
                builder.setSpan(new LinkSpan(link.getValue()), start, start + shown.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasLinks = true;
            }
        }
        setMovementMethod(hasLinks ? LinkMovementMethod.getInstance() : null);
        setText(builder);
    }

    /**
     * Whether a link tap opens the browser (true) or downloads the linked file (false). Read at
     * tap time, so it may be set after setSmiledText.
     */
    public void openInExternalBrowser(boolean external) {
        mOpenInExternalBrowser = external;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLongClicked = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        mLongClicked = true;
        return super.performLongClick();
    }

    /**
     * Puts a smile picture over every match of each saved smile's pattern, longer codes first,
     * replacing the smile pictures the text had. Smiles whose file cannot be read stay text.
     */
    static void addSmiles(Context context, Spannable text) {
        for (SmileSpan old : text.getSpans(0, text.length(), SmileSpan.class)) {
            text.removeSpan(old);
        }
        Smiles smiles = ComplexPreferences.getDefaultComplexPreferences(context)
                .getObject("key_smiles", Smiles.class);
        if (smiles == null || smiles.getSmilesList() == null || text.length() == 0) {
            return;
        }
        List<SpanPicture> pictures = new ArrayList<>(smiles.getSmilesList());
        Collections.sort(pictures, new Comparator<SpanPicture>() {
            @Override
            public int compare(SpanPicture a, SpanPicture b) {
                return length(b.getCode()) - length(a.getCode());
            }
        });
        for (SpanPicture picture : pictures) {
            if (picture.getPattern() == null) {
                continue;
            }
            Matcher matcher = Pattern.compile(picture.getPattern()).matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (start == end || text.getSpans(start, end, SmileSpan.class).length > 0) {
                    continue;
                }
                Bitmap bitmap = loadSmile(context, picture.getFilename());
                if (bitmap == null) {
                    break;
                }
                text.setSpan(new SmileSpan(context, bitmap), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * The smile picture saved under filename in the files directory: its first GIF frame (or any
     * image BitmapFactory reads), scaled by the SMILE_*_SCALE factors. Null while the file is
     * missing or unreadable.
     */
    static Bitmap loadSmile(Context context, String filename) {
        if (filename == null || filename.isEmpty()) {
            return null;
        }
        File file = new File(context.getFilesDir(), filename);
        Bitmap bitmap = sSmileBitmaps.get(file.getPath());
        if (bitmap != null || !file.isFile()) {
            return bitmap;
        }
        try {
            GifDecoder gifDecoder = new GifDecoder();
            if (gifDecoder.read(new FileInputStream(file)) == GifDecoder.STATUS_OK) {
                bitmap = gifDecoder.getBitmap();
            }
        } catch (FileNotFoundException e) {
            return null;
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        if (bitmap == null) {
            return null;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * AlberelConfig.SMILE_HORIZONTAL_SCALE)),
                Math.max(1, Math.round(bitmap.getHeight() * AlberelConfig.SMILE_VERTICAL_SCALE)),
                true);
        sSmileBitmaps.put(file.getPath(), bitmap);
        return bitmap;
    }

    private static int length(String code) {
        return code == null ? 0 : code.length();
    }

    /**
     * A smile's picture; its own type so that a new pass can find and replace it.
     */
    static class SmileSpan extends ImageSpan {
        SmileSpan(Context context, Bitmap bitmap) {
            super(context, bitmap, ImageSpan.ALIGN_BOTTOM);
        }
    }

    private class LinkSpan extends URLSpan {
        LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            if (mLongClicked) {
                return;
            }
            Context context = widget.getContext();
            Uri uri = Uri.parse(getURL());
            if (!mOpenInExternalBrowser && download(context, uri)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Queues the file at uri for download into Downloads/Alberel/ under its own name. False when
     * it cannot be queued (no download service or no shared storage).
     */
    private static boolean download(Context context, Uri uri) {
        DownloadManager downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String name = uri.getLastPathSegment();
        if (downloadManager == null || name == null || name.isEmpty() || name.startsWith(".")) {
            return false;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setTitle(name)
                    .setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            AlberelConfig.DOWNLOAD_SUB_DIR + name);
            downloadManager.enqueue(request);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
