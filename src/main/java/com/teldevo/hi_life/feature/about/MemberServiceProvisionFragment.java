/*
 * Shows the static fragment_member_provision layout, adding no behavior beyond its base class.
 */
package com.teldevo.hi_life.feature.about;

import android.os.Bundle;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;

public class MemberServiceProvisionFragment extends HiLifeSubFragment
{
	public MemberServiceProvisionFragment()
	{
		super(R.layout.fragment_member_provision);
	}

	@Override
	public void onStatusCreated(Bundle savedInstanceState)
	{
		super.onStatusCreated(savedInstanceState);
	}
}
