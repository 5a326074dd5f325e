/*
 * Checks that a user without a terminal is sent to the product page after login, that its two tabs
 * swap the description image, and that buy-now opens the order form. It then opens the dashboard's
 * third grid cell and checks that the share button there prompts to buy and leads back to the
 * product page.
 */
package com.ralbelia.activity_detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_business.OrderCreateActivity;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_main.GameCarActivity;
import com.selledor.ralbelia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProductPageTest extends AppTestBase {

	/**
	 * Returns the resource id the description image's background was inflated from, so each tab
	 * can be matched to its drawable.
	 */
	private int image(ProductDescriptionActivity page) {
		return shadowOf(page.findViewById(R.id.img_product_description).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theUnboundDashboardOpensTheProductPageWhoseTabsSwitchAndBuyNowOpensTheOrderForm() {
		user("13600000001", "123456", false);
		AfterLoginMainActivity main = logIn("13600000001", "123456");
		// For this unbound user, the dashboard itself starts the product page right after login.
		ProductDescriptionActivity page = next(main, ProductDescriptionActivity.class);
		page.findViewById(R.id.textview_design).performClick();
		assertEquals(R.drawable.src_prebuy_sj_bj, image(page));
		page.findViewById(R.id.textview_fuction).performClick();
		assertEquals(R.drawable.src_prebuy_gn_bj, image(page));
		page.findViewById(R.id.img_product_description_buy_now).performClick();
		next(page, OrderCreateActivity.class);

		// a "去购买" prompt: the share of 晒车宝 for a user without a terminal
		first(main, GridView.class).performItemClick(null, 2, 2);
		GameCarActivity gameCar = next(main, GameCarActivity.class);
		((View) field(gameCar, "roundShareBtn")).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("购买并绑定设备后才可使用该分享功能", shadowOf(prompt).getTitle().toString());
		// The positive button of the buy prompt must start the product page from GameCarActivity.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(gameCar, ProductDescriptionActivity.class);
	}
}
