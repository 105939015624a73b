/*
 * Builds real files and folders in a JUnit temporary folder and checks the file listing, the
 * folder chooser dialog and the file-list adapter against them. searchFiles is read through
 * names() under each value of the "key_sort_files" preference and the hidden-folder switch. The
 * chooser is rooted at the "key_destination_folder" preference. The adapter works with a test
 * media store registered under the "media" authority and with Robolectric's media scanner and
 * thumbnail shadows. Two tests poll with short sleeps because scan and thumbnail results arrive
 * later, off the calling thread.
 */
package com.quarovel.nukabira.entity;

import static com.quarovel.nukabira.Ui.context;
import static com.quarovel.nukabira.Ui.idle;
import static com.quarovel.nukabira.Ui.prefs;
import static com.quarovel.nukabira.Ui.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.adapter.FileManagerAdapter;
import com.quarovel.nukabira.dialog.SelectFolderDialogFragment;
import com.quarovel.nukabira.util.MyUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Makes a file of the given length without writing data, since setLength extends it. Its
     * modified time is set to a fixed base plus the given minutes, so the size and date orders
     * depend only on the arguments.
     */
    private File file(String name, long size, long minutes) throws IOException {
        File file = mTemp.newFile(name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        file.setLastModified(1700000000000L + minutes * 60000);
        return file;
    }

    /**
     * Lists a directory through the app's search and keeps only the names, so order can be
     * compared directly.
     */
    private List<String> names(String dir) {
        List<String> names = new ArrayList<>();
        for (File file : SearchFileManager.searchFiles(context(), dir)) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void foldersComeFirstInEachSortOrderAndHiddenFoldersFollowTheSetting() throws IOException {
        mTemp.newFolder("b_dir");
        mTemp.newFolder("A_dir");
        mTemp.newFolder(".hidden");
        file("a.txt", 3000, 2);
        file("B.mp4", 2000, 0);
        file("c.txt", 1000, 4);
        String dir = mTemp.getRoot().getPath();
        // Expected file order for sort values 0 to 5, given a.txt at 3000 bytes and +2 min, B.mp4
        // at 2000 and +0, and c.txt at 1000 and +4. The rows match: name ascending ignoring case,
        // name descending, time ascending, time descending, size ascending and size descending.
        // For example, sort 4 orders 1000, 2000, 3000, giving c, B, a.
        String[][] files = {
                {"a.txt", "B.mp4", "c.txt"}, {"c.txt", "B.mp4", "a.txt"},
                {"B.mp4", "a.txt", "c.txt"}, {"c.txt", "a.txt", "B.mp4"},
                {"c.txt", "B.mp4", "a.txt"}, {"a.txt", "B.mp4", "c.txt"}};
        for (int sort = 0; sort < files.length; sort++) {
            prefs().edit().putInt("key_sort_files", sort).commit();
            List<String> names = names(dir);
            assertEquals("sort " + sort, 5, names.size());
            // For the two folders only membership in the first two places is checked, not their
            // order.
            assertTrue("sort " + sort, names.subList(0, 2).containsAll(Arrays.asList("A_dir", "b_dir")));
            assertEquals("sort " + sort, Arrays.asList(files[sort]), names.subList(2, 5));
        }
        prefs().edit().putInt("key_sort_files", 0).putBoolean("key_hidden_folder", true).commit();
        // With hidden folders on, ".hidden" is listed too, and under sort 0 the folders are
        // ordered ignoring case, like the files.
        assertEquals(Arrays.asList(".hidden", "A_dir", "b_dir", "a.txt", "B.mp4", "c.txt"), names(dir));
        assertTrue(names(dir + "/missing").isEmpty());
    }

    @Test
    public void folderChooserBrowsesStopsAtItsRootAndReportsTheFolderShown() throws IOException {
        File root = mTemp.newFolder("root");
        File inner = new File(root, "inner");
        new File(inner, "deep").mkdirs();
        // The chooser opens at this folder, and the back steps below expect it not to go above it.
        prefs().edit().putString("key_destination_folder", root.getPath()).commit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] reported = new Object[1];
        SelectFolderDialogFragment fragment = SelectFolderDialogFragment.newInstance(
                R.drawable.ic_settings_destination_folder, "Choose", "OK", "Cancel");
        fragment.setDialogListener((tag, folder) -> reported[0] = folder);
        fragment.show(host.getFragmentManager(), "choose");
        idle();
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        TextView path = dialog.findViewById(R.id.folder_path);
        ListView list = dialog.findViewById(R.id.list_view);
        // A back-key release, dispatched three times below to walk up from deep.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        // Row 0 is the only subfolder at each level. The first click opens inner; the second opens
        // deep, which has no children and shows the empty-folder view.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(inner.getPath(), path.getText().toString());
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.empty_folder).getVisibility());
        // Three backs from deep: to inner, to root, then one more at root that leaves the path
        // there and keeps the dialog showing.
        dialog.dispatchKeyEvent(back);
        dialog.dispatchKeyEvent(back);
        dialog.dispatchKeyEvent(back);
        assertEquals(root.getPath(), path.getText().toString());
        // A touch outside the window must not dismiss the chooser.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(dialog.isShowing());

        list.performItemClick(row(list, 0), 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The listener gets the folder shown when OK is pressed, here inner after one more click,
        // compared with File.equals on the path.
        assertEquals(inner, reported[0]);
    }

    @Test
    public void fileRowsShowTypeCountSizeDateCheckMarkAndAskForMissingThumbnails() throws Exception {
        File folder = mTemp.newFolder("folder");
        new File(folder, "one").createNewFile();
        new File(folder, "two").createNewFile();
        File song = file("song.mp3", 2048, 0);
        File photo = file("photo.PNG", 10, 0);
        // Expected type codes in order: folder, .mp3, .PNG (extension case ignored), .mp4, .pdf,
        // .zip, and a name "mp4" with no dot, which gets 0. Files that do not exist are typed by
        // their name alone.
        assertEquals(Arrays.asList(1, 3, 4, 2, 5, 6, 0), Arrays.asList(MyUtil.getFileType(folder), MyUtil.getFileType(song),
                MyUtil.getFileType(photo), MyUtil.getFileType(new File("a.mp4")), MyUtil.getFileType(new File("a.pdf")),
                MyUtil.getFileType(new File("a.zip")), MyUtil.getFileType(new File("mp4"))));
        // This store knows no image, so no stored thumbnail is found for photo.PNG and the adapter
        // is expected to ask the media scanner for it instead.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreWith(null));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileManagerAdapter adapter = new FileManagerAdapter(host, Arrays.asList(folder, song, photo));
        // Marks song (position 1) as selected, so its row shows the check mark while the folder
        // row's stays INVISIBLE.
        adapter.addSelectedPosition(1);
        ListView parent = new ListView(host);

        View folderRow = adapter.getView(0, null, parent);
        View songRow = adapter.getView(1, null, parent);
        // A folder row shows its child count, here 2, followed by the item string. A 2048-byte
        // file shows 2048 / 1024 as "2.0 KB".
        assertEquals("2 " + host.getString(R.string.item), text(folderRow, R.id.file_size));
        assertEquals("2.0 KB", text(songRow, R.id.file_size));
        assertEquals(DateFormat.format("yyyy/MM/dd kk:mm", song.lastModified()).toString(), text(songRow, R.id.file_last_modified));
        assertEquals(View.INVISIBLE, folderRow.findViewById(R.id.check_mark).getVisibility());
        assertEquals(View.VISIBLE, songRow.findViewById(R.id.check_mark).getVisibility());
        assertTrue(songRow.findViewById(R.id.file_image).getBackground() != null);

        adapter.getView(2, null, parent);
        // Waits up to 100 × 20 ms = 2 s for the scan request, which is recorded after getView
        // returns.
        for (int i = 0; i < 100 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(photo.getPath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
    }

    @Test
    public void recycledRowKeepsItsOwnIconWhenAnEarlierThumbnailArrives() throws Exception {
        File photo = file("photo.png", 10, 0);
        // This store has the photo, so the query returns a row and the stubbed 8×8 bitmap serves
        // as its thumbnail.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreWith(photo));
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileManagerAdapter adapter = new FileManagerAdapter(host, Arrays.asList(photo, file("song.mp3", 10, 0)));
        ListView parent = new ListView(host);

        View row = adapter.getView(0, null, parent);
        // Reuses the photo's row for the song, as a ListView does when recycling; the thumbnail
        // load started by the first call is still pending.
        adapter.getView(1, row, parent);
        Drawable songIcon = row.findViewById(R.id.file_image).getBackground();
        // Loops while the main looper has nothing queued, up to 2 s, so the thumbnail result has
        // been posted before idle() runs it.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        idle();
        // The late thumbnail must not replace the icon the reused row now shows for the song.
        assertSame(songIcon, row.findViewById(R.id.file_image).getBackground());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A media store that knows one image file, or none. */
    private static class MediaStoreWith extends ContentProvider {
        private final File mImage;

        MediaStoreWith(File image) {
            mImage = image;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Built from the requested projection. The single value 1L fits a one-column
            // projection and is added only when the first selection argument equals the known
            // image's path.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (mImage != null && mImage.getPath().equals(args[0])) {
                cursor.addRow(new Object[]{1L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
