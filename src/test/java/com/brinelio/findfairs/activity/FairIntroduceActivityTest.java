/*
 * Tests, against the local test server, the fair introduction screen reached from a fair home and
 * the organizer screen opened directly with extras. The first test follows the intent the fair
 * home starts, checks the fair's fields against a schedule derived from the current clock, then
 * switches to the organizer page of the pager. The second builds the intent by hand and checks
 * that the screen shows exactly what its caller passed.
 */
package com.brinelio.findfairs.activity;

import static com.brinelio.findfairs.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.TestServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fair and organizer introduction. */
@RunWith(RobolectricTestRunner.class)
public class FairIntroduceActivityTest {

	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000; the long literal makes the product a
	 * long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Test
	public void theFairHomeOpensTheFairAndOrganizerIntroduction() {
		// A fair home for fair 2001 from the other test class's helper, so this test starts where
		// the user does.
		FairHomeActivity home = FairHomeActivityTest.open("2001");
		home.findViewById(R.id.fairhome_introdution_ll).performClick();
		// The intent the tile click started is fed to the next activity, so the extras under test
		// are the real ones.
		Intent intro = shadowOf(home).getNextStartedActivity();
		FairIntroduceActivity a = Robolectric.buildActivity(FairIntroduceActivity.class, intro).setup().get();
		// A non-empty name shows that the server's introduction has arrived and been bound.
		TestServer.waitFor(() -> text(a, R.id.fairinfo_list1_name).length() > 0);
		// the fair started yesterday and runs four days
		long now = System.currentTimeMillis();
		// Start date is yesterday in yyyy.MM.dd and end date is two days ahead in MM.dd, which
		// spans four days; Locale.ENGLISH keeps the digits the same whatever the default locale
		// is.
		String time = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(new Date(now - DAY)) + "-"
				+ new SimpleDateFormat("MM.dd", Locale.ENGLISH).format(new Date(now + 2 * DAY));
		assertEquals("中国国际消费电子博览会", text(a, R.id.fairinfo_list1_name));
		assertEquals("Time : " + time, text(a, R.id.fairinfo_list1_time));
		assertEquals("Hall: 国家会展中心（上海）", text(a, R.id.fairinfo_list1_hall));
		assertEquals("Address: 上海市青浦区崧泽大道333号", text(a, R.id.fairinfo_list1_add));
		// trim drops surrounding whitespace, so only the body text is compared.
		assertEquals("亚洲消费电子新品首发平台，汇聚智能家居、音频、新能源与无人机展商。", text(a, R.id.fairinfo_list1_fairintro).trim());

		// The Exhibitors tab moves the pager to page 1, where the organizer fields are bound.
		a.findViewById(R.id.fair_introduce_Exhibitors).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.fair_introduce_viewpager)).getCurrentItem());
		assertEquals("中国电子商会", text(a, R.id.fairinfo_list_owner_name));
		assertEquals("全国性电子行业组织，主办展会二十余年。", text(a, R.id.fairinfo_list_owner_fairintro).trim());
	}

	@Test
	public void theOrganizerScreenShowsWhatItsCallerHandsOn() {
		// gotoActivity returns an Intent, so the caller's extras can be chained onto it.
		Intent intent = OrganizersIntroduceActivity.gotoActivity(RuntimeEnvironment.getApplication(), "2002")
				.putExtra("fairName", "上海国际家具展").putExtra("OwnerName", "上海家具行业协会")
				.putExtra("OwnerCompanyLogo", "").putExtra("OwnerIntro", "<p>服务家具企业与设计师。</p>");
		OrganizersIntroduceActivity a = Robolectric.buildActivity(OrganizersIntroduceActivity.class, intent).setup().get();
		assertEquals("上海国际家具展", text(a, R.id.tv_caption));
		assertEquals("上海家具行业协会", text(a, R.id.tv_Owner));
		// The extra holds a paragraph tag but the assertion expects plain text, so the screen must
		// render the markup rather than show it.
		assertEquals("服务家具企业与设计师。", text(a, R.id.tv_IntroBody).trim());
	}
}
