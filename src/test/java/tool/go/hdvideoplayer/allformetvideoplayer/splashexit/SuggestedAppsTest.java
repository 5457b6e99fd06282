/*
 * Runs one set of parsing rules against all three loaders, each paired with its own marked-package
 * store in AppConfig and its own static shownCount. check() feeds a nine-entry list holding two
 * installed packages, then two malformed one-entry arrays, and asserts what parseApps keeps,
 * counts and marks.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.IntSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.suggest.AppListLoader;
import app.suggest.SecondSplashAppLoader;
import app.suggest.SplashAppLoader;
import config.AppConfig;
import model.AppItem;

@RunWith(RobolectricTestRunner.class)
public class SuggestedAppsTest extends SuggestTestBase {

    private JSONArray data(String json) throws Exception {
        // Pulls the "data" array out of list()'s envelope, the shape parseApps takes.
        return new JSONObject(json).getJSONArray("data");
    }

    // One loader's rules: installed apps are left out (and marked while fewer than seven others came
    // before), only the first six others that are not marked are counted, a bad entry nulls the list.
    private void check(Function<JSONArray, ArrayList<AppItem>> parse, IntSupplier shownCount,
                       BiPredicate<Context, String> isMarked, BiConsumer<Context, String> mark) throws Exception {
        // Pre-marking n2 keeps it out of the count: of the first six others, n1 to n6, n2 is
        // marked, so shownCount is 5.
        mark.accept(app, "n2");
        // i.one comes before any of the seven others and i.two after all of them, so only i.one
        // gets marked.
        ArrayList<AppItem> apps = parse.apply(data(list("i.one", "n1", "n2", "n3", "n4", "n5", "n6", "n7", "i.two")));
        List<String> names = new ArrayList<>();
        for (AppItem item : apps) names.add(item.getName());
        // Installed packages drop out, but marked n2 stays, so marking changes only the count, not
        // the list.
        assertEquals(Arrays.asList("n1", "n2", "n3", "n4", "n5", "n6", "n7"), names);
        assertEquals("market://details?id=n1", apps.get(0).getLink());
        assertEquals(5, shownCount.getAsInt());
        assertTrue(isMarked.test(app, "i.one"));
        assertFalse(isMarked.test(app, "i.two"));

        // The first entry lacks "desc" and the second has a link without "id="; each must make
        // parseApps return null rather than a partial list.
        assertNull(parse.apply(new JSONArray("[{\"application_name\":\"b\",\"application_link\":\"id=b\",\"icon_link\":\"\"}]")));
        assertNull(parse.apply(new JSONArray("[{\"application_name\":\"b\",\"application_link\":\"b\",\"icon_link\":\"\",\"desc\":\"\"}]")));
    }

    @Test
    public void eachLoaderLeavesOutAndMarksInstalledAppsCountsTheFirstSixAndNullsABadList() throws Exception {
        install("i.one");
        install("i.two");
        // Installs persist across the three calls, while each loader has its own mark store, so
        // marking n2 for one loader does not carry over to the next.
        check(a -> new SplashAppLoader().parseApps(app, a), () -> SplashAppLoader.shownCount,
                AppConfig::isSplashMarked, (c, p) -> AppConfig.setSplashMarked(c, p, true));
        check(a -> new SecondSplashAppLoader().parseApps(app, a), () -> SecondSplashAppLoader.shownCount,
                AppConfig::isSecondSplashMarked, (c, p) -> AppConfig.setSecondSplashMarked(c, p, true));
        check(a -> new AppListLoader().parseApps(app, a), () -> AppListLoader.shownCount,
                AppConfig::isExitMarked, (c, p) -> AppConfig.setExitMarked(c, p, true));
    }
}
