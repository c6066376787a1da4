/*
 * Tests the answer cache, whose rows are keyed by url, method and params: how insertPost treats an
 * empty answer and the clear flag, and how rows are updated and deleted by id.
 */
package com.dornenor.otis.otismobilemockup2.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CACHE_ORMTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyAnswerGetsTheCachedOneAndClearcachesReplacesIt() {
        CACHE_ORM.insertPost(context, new CACHE("url", "GetGuideMarkets", "[\"7\"]", "[1]"), 5, false);
        assertEquals("[1]", CACHE_ORM.selectPost(context, "url", "GetGuideMarkets", "[\"7\"]").get_RESPONSE());

        // An empty answer is never stored. For params ["7"] insertPost hands back the cached
        // "[1]". For ["8"], with nothing cached, it hands back the empty answer, and no row is
        // created.
        assertEquals("[1]", CACHE_ORM.insertPost(context, new CACHE("url", "GetGuideMarkets", "[\"7\"]", ""), 5, false).get_RESPONSE());
        assertEquals("", CACHE_ORM.insertPost(context, new CACHE("url", "GetGuideMarkets", "[\"8\"]", ""), 5, false).get_RESPONSE());
        assertNull(CACHE_ORM.selectPost(context, "url", "GetGuideMarkets", "[\"8\"]"));

        // clearcaches replaces the cached answer with the new one
        CACHE_ORM.insertPost(context, new CACHE("url", "GetGuideMarkets", "[\"7\"]", "[2]"), 5, true);
        assertEquals("[2]", CACHE_ORM.selectPost(context, "url", "GetGuideMarkets", "[\"7\"]").get_RESPONSE());
        // cachesize is 1 after the replace, so the new answer took the old row's place instead of
        // adding a second row.
        assertEquals(1, CACHE_ORM.cachesize);
    }

    @Test
    public void postsAreUpdatedAndDeletedById() {
        // Rows are given ids 1 and 2; updatePost and deletePost find their row by that id and
        // return true here.
        CACHE_ORM.insertPost(context, new CACHE(1, "url", "A", "[]", "[1]"), 5, false);
        CACHE_ORM.insertPost(context, new CACHE(2, "url", "B", "[]", "[2]"), 5, false);

        assertTrue(CACHE_ORM.updatePost(context, new CACHE(1, "url", "A", "[]", "[3]")));
        assertEquals("[3]", CACHE_ORM.selectPostById(context, 1).get_RESPONSE());

        assertTrue(CACHE_ORM.deletePost(context, new CACHE(2, "url", "B", "[]", "")));
        assertEquals(1, CACHE_ORM.selectPosts(context).size());
        assertNull(CACHE_ORM.selectPost(context, "url", "B", "[]"));
    }
}
