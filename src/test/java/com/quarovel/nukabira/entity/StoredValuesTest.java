/*
 * Round-trips values through the app's preference-backed managers in a fresh Robolectric context.
 * It checks the defaults the three tag getters return before anything is put. It checks that empty
 * fields in bookmarks, history and domain lists come back as empty strings or an empty list. It
 * also checks that colour slots read as the resource default until a colour is put, in either the
 * component or the string form.
 */
package com.quarovel.nukabira.entity;

import static com.quarovel.nukabira.Ui.context;
import static org.junit.Assert.assertEquals;

import com.quarovel.nukabira.R;
import com.quarovel.nukabira.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoredValuesTest {

    @Test
    public void tagsReadTheirDefaultsUntilPut() {
        // Defaults read while nothing has been put; each put below then overrides its own tag
        // without touching the others.
        assertEquals(400, AdsTagManager.getAdsTag(context()));
        assertEquals(200, AdMobTagManager.getAdMobTag(context()));
        assertEquals(200, AppLovinTagManager.getAppLovinTag(context()));

        AdsTagManager.putAdsTag(context(), 1);
        AdMobTagManager.putAdMobTag(context(), 2);
        AppLovinTagManager.putAppLovinTag(context(), 3);

        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(AdsTagManager.getAdsTag(context()),
                AdMobTagManager.getAdMobTag(context()), AppLovinTagManager.getAppLovinTag(context())));
    }

    @Test
    public void storedStringsSplitBackWithTheirEmptyFields() {
        Ui.putBookmark("1", "", "");
        BookmarkData read = BookmarkDataManager.getBookmarkData(context()).get(0);
        // Empty title and url come back as empty strings, not as missing fields.
        assertEquals(Arrays.asList("1", "", ""), Arrays.asList(read.id, read.title, read.url));
        BookmarkDataManager.removeBookmarkData(context(), "1");
        assertEquals(0, BookmarkDataManager.getBookmarkData(context()).size());

        Ui.putHistory("2", "t", "");
        assertEquals("", HistoryDataManager.getHistoryData(context()).get(0).url);

        DomainListManager.putDomainList(context(), new ArrayList<>(Arrays.asList("a.example", "b.example")));
        assertEquals(Arrays.asList("a.example", "b.example"), DomainListManager.getDomainList(context()));
        DomainListManager.putDomainList(context(), new ArrayList<>());
        // Putting an empty list reads back as no entries, not as one empty entry.
        assertEquals(0, DomainListManager.getDomainList(context()).size());

        ImportantMessageManager.putImportantMessageScript(context(), "200", "Title", "", "");
        // With an empty body and url, the list read back holds only the status and the title.
        assertEquals(Arrays.asList("200", "Title"), ImportantMessageManager.getImportantMessageScript(context()));
    }

    @Test
    public void coloursReadAsDefaultsUntilEditedAndInTheEditedFormAfter() {
        int actionBar = context().getColor(R.color.default_action_bar);
        // The default is the colour int in lowercase hex without padding, as String.format with
        // "#%x" gives for the resource.
        assertEquals(String.format("#%x", actionBar), ColorDataManager.getColorData(context(), 1));
        assertEquals(String.format("#%x", context().getColor(R.color.default_background)), ColorDataManager.getColorData(context(), 11));

        ColorDataManager.putColorData(context(), 1, 51, 10, 0);
        assertEquals("#ff3200", ColorDataManager.getColorData(context(), 1));
        ColorDataManager.putColorData(context(), 1, "#ff123456");
        assertEquals("#ff123456", ColorDataManager.getColorData(context(), 1));
    }
}
