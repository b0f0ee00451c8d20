/*
 * Plain rule tests for the news code: the two title comparators, the cache cleaning in
 * Tifosidelnapoli, and XmlHandler's parsing of feed items that lack an image or a numeric guid.
 * ordina wraps titles in RssFeedStructure items, sorts them with the given comparator and returns
 * the titles in their new order.
 */
package com.valvatix.CalcioTorinoApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The feed's sort orders, the cache cleaning, and XmlHandler on items without image or numeric guid. */
public class NewsRulesTest extends AppTestBase {

	/**
	 * Only the titles are set, so the comparator sees items that differ by title alone.
	 */
	static List<String> ordina(java.util.Comparator<RssFeedStructure> ordine, String... titoli) {
		List<RssFeedStructure> articoli = new ArrayList<RssFeedStructure>();
		for (String t : titoli) {
			RssFeedStructure a = new RssFeedStructure();
			a.setTitle(t);
			articoli.add(a);
		}
		articoli.sort(ordine);
		return articoli.stream().map(RssFeedStructure::getTitle).toList();
	}

	@Test
	public void theSortOrdersCompareTitlesCaseSensitively() {
		// The expected order puts every capitalised title before the lowercase ones, as plain
		// string comparison does, so Alpha and Zeta precede alpha; ReverseOrder must give exactly
		// the opposite.
		assertEquals(Arrays.asList("Alpha", "Zeta", "alpha", "beta"), ordina(new SortingOrder(), "beta", "Zeta", "alpha", "Alpha"));
		assertEquals(Arrays.asList("beta", "alpha", "Zeta", "Alpha"), ordina(new ReverseOrder(), "Zeta", "alpha", "beta", "Alpha"));
	}

	@Test
	public void trimCacheAndDeleteDirRemoveNestedFolders() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		File profondo = new File(cache, "img/notizie/vecchie");
		assertTrue(profondo.mkdirs());
		assertTrue(new File(profondo, "notizia1.png").createNewFile());
		assertTrue(new File(cache, "foto.png").createNewFile());
		// trimCache must empty the app cache folder, including nested folders and files at its top
		// level.
		Tifosidelnapoli.trimCache(RuntimeEnvironment.getApplication());
		assertFalse(new File(cache, "img").exists());
		assertFalse(new File(cache, "foto.png").exists());

		// nanoTime gives a fresh folder name so an earlier run cannot leave a clash. deleteDir
		// must return true once the whole tree is gone.
		File radice = new File(System.getProperty("java.io.tmpdir"), "deleteDir" + System.nanoTime());
		assertTrue(new File(radice, "a/b/c").mkdirs());
		assertTrue(new File(radice, "a/b/file.txt").createNewFile());
		assertTrue(Tifosidelnapoli.deleteDir(radice));
		assertFalse(radice.exists());
	}

	@Test
	public void feedItemsWithoutImageOrNumericGuidGetAnEmptyImageAndTheirPosition() throws Exception {
		server.override("/rss/", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Canale</title>"
				+ "<item><title>Con foto</title><guid>42</guid><enclosure url=\"http://www.newsserver.example/img/notizia1.png\"/></item>"
				+ "<item><title>Senza foto</title><guid>http://x/2</guid></item><item><title>Nudo</title></item></channel></rss>");
		List<RssFeedStructure> articoli = new XmlHandler().getLatestArticles("http://feeds.torinogranata.it/rss/");
		assertEquals(Arrays.asList("Con foto", "Senza foto", "Nudo"), articoli.stream().map(RssFeedStructure::getTitle).toList());
		assertEquals(Arrays.asList("http://www.newsserver.example/img/notizia1.png", "", ""),
				articoli.stream().map(RssFeedStructure::getImgLink).toList());
		// A numeric guid becomes the id, 42. A guid that is a link, or no guid at all, gives the
		// item's 1-based position instead, 2 and 3.
		assertEquals(Arrays.asList(42L, 2L, 3L), articoli.stream().map(RssFeedStructure::getArticleId).toList());
	}
}
