/*
 * Shows a fixed layout with no logic of its own; all other behaviour comes from
 * BaseConfirmFragment.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.login.confirm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class RootedDeviceFragment extends BaseConfirmFragment
{
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_rooted_device, container, false);
	}
}
