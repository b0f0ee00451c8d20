package com.valvatix.CalcioTorinoApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The squad pager, one page per player. */
public class RosaTest extends AppTestBase {

	@Test
	public void eachOfTheTwentySixPagesShowsItsPlayer() {
		Rosa rosa = Robolectric.buildActivity(Rosa.class).setup().get();
		ViewPager pager = (ViewPager) rosa.findViewById(R.id.pager);
		PagerAdapter adapter = (PagerAdapter) pager.getAdapter();
		assertEquals(26, adapter.getCount());
		assertEquals("DANIELE PADELLI", adapter.getPageTitle(0));
		assertEquals("FABIO QUAGLIARELLA", adapter.getPageTitle(25));
		for (int i = 0; i < 26; i++) {
			pager.setCurrentItem(i);
			Fragment pagina = adapter.getItem(i);
			attendi(() -> pagina.getView() != null);
			ViewGroup vista = (ViewGroup) ((ViewGroup) pagina.getView()).getChildAt(0);
			assertTrue(vista instanceof LinearLayout);
			String titolo = adapter.getPageTitle(i).toString();
			String cognome = titolo.substring(titolo.lastIndexOf(' ') + 1);
			assertEquals(cognome, ((ImageView) vista.getChildAt(0)).getContentDescription().toString().toUpperCase());
		}
	}
}
