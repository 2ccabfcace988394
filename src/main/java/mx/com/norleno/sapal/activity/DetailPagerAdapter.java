package mx.com.norleno.sapal.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import mx.com.norleno.sapal.R;
import mx.com.norleno.sapal.activity.fragment.Detail;
import mx.com.norleno.sapal.activity.fragment.GeneralFragment;
import mx.com.norleno.sapal.activity.fragment.InformacionFragment;
import mx.com.norleno.sapal.activity.fragment.LluviaFragment;
import mx.com.norleno.sapal.activity.fragment.TemperaturaFragment;
import mx.com.norleno.sapal.activity.fragment.VientoFragment;

/**
 * Adapter for the five detail pages. Each page is created on its first request and then cached per
 * position, so later calls for the same position return the same object (after a recreation, the
 * restored page; see instantiateItem).
 */
public class DetailPagerAdapter extends FragmentPagerAdapter {
	private Detail generalFragment;
	private Detail vientoFragment;
	private Detail temperaturaFragment;
	private Detail lluviaFragment;
	private Detail informacionFragment;

	public DetailPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		Detail fragment = null;
		switch (i) {
		case 0:
            if (this.generalFragment == null)
                this.generalFragment = new GeneralFragment();
            fragment = this.generalFragment;
			break;
		case 1:
            if (this.vientoFragment == null)
                this.vientoFragment = new VientoFragment();
            fragment = this.vientoFragment;
			break;
		case 2:
            if (this.temperaturaFragment == null)
                this.temperaturaFragment = new TemperaturaFragment();
            fragment = this.temperaturaFragment;
			break;
		case 3:
            if (this.lluviaFragment == null)
                this.lluviaFragment = new LluviaFragment();
            fragment = this.lluviaFragment;
			break;
		case 4:
            if (this.informacionFragment == null)
                this.informacionFragment = new InformacionFragment();
            fragment = this.informacionFragment;
			break;
		}

		// Positions outside 0–4 match no case and return null.
		return (Fragment) fragment;
	}

	/**
	 * A recreated activity gets its pages back from the fragment manager without getItem, so the
	 * page the pager shows is cached too, and getItem returns it.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Detail fragment = (Detail) super.instantiateItem(container, position);
		switch (position) {
		case 0:
			this.generalFragment = fragment;
			break;
		case 1:
			this.vientoFragment = fragment;
			break;
		case 2:
			this.temperaturaFragment = fragment;
			break;
		case 3:
			this.lluviaFragment = fragment;
			break;
		case 4:
			this.informacionFragment = fragment;
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the five cases in getItem and the icons in getIcon.
		return 5;
	}

	public int getIcon(int position) {
		int icon = 0;
		switch (position) {
		case 0:
			icon = R.drawable.general;
			break;
		case 1:
			icon = R.drawable.viento;
			break;
		case 2:
			icon = R.drawable.temperatura;
			break;
		case 3:
			icon = R.drawable.lluvia;
			break;
		// Any position other than 0–3, including 4, gets the informacion icon.
		default:
			icon = R.drawable.informacion;
			break;
		}
		return icon;
	}
}
