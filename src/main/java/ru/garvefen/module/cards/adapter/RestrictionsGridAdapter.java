/*
 * Shows card restrictions as a checkbox grid with regions as columns and operation types as rows.
 * The constructor fills allowedFlags from the response by matching uids. getView then renders a
 * corner cell, operation-type names down the left header column, region names across the top
 * header row, or a checkbox bound to that cell's flag. Toggling a checkbox updates the flag and
 * sends the listener a new Restriction for that region and operation type. Column widths and row
 * heights are fixed dp values scaled by screen density.
 */
package ru.garvefen.module.cards.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse.OpType;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse.Region;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse.Restriction;
import ru.garvefen.mobilebanksdk.ui.grid.adapters.BaseGridAdapter;
import ru.garvefen.module.cards.R;

public class RestrictionsGridAdapter extends BaseGridAdapter {
	/**
	 * Pixels per dp, used to turn the fixed dp sizes below into pixels.
	 */
	private final float density;

	public interface RestrictionListener {
		void onRestrictionChanged(Restriction restriction);
	}

	/**
	 * May be null; the checkbox listener checks it before each use.
	 */
	RestrictionListener restrictionListener;

	private final CardRestrictionsResponse restrictions;
	/**
	 * Indexed [column = region][row = operation type]. A cell shows as checked only when its value
	 * is 1. Checkboxes write 1 or 0, while the constructor copies getActive as it is.
	 */
	private int[][] allowedFlags;

	private final Context context;

	public RestrictionsGridAdapter(Context context, CardRestrictionsResponse restrictions, RestrictionListener restrictionListener) {
		super();
		this.context = context;
		this.restrictionListener = restrictionListener;
		density = context.getResources().getDisplayMetrics().density;

		this.restrictions = restrictions;

		// When either list is null its count is 0, so the matching dimension is empty.
		allowedFlags = new int[getColumnCount()][getRowCount()];

		for (int i = 0; i < getColumnCount(); i++) {
			for (int j = 0; j < getRowCount(); j++) {
				allowedFlags[i][j] = 0;
			}
		}

		// Regions and op types are matched by uid, and a cell's index is its position in those
		// lists. With 3 regions and the match at index 2, i=2. A restriction whose uids match
		// nothing is ignored. If several restrictions hit one cell, the last one wins. The regions
		// and op-type lists are iterated only when neither is null.
		if (this.restrictions.getRestrictions() != null && this.restrictions.getRegions() != null
				&& this.restrictions.getOpTypes() != null) {
			for (Restriction r : this.restrictions.getRestrictions()) {
				int i = 0;
				for (Region reg : this.restrictions.getRegions()) {
					if (reg.getUid().equals(r.getRegionUid())) {
						int j = 0;
						for (OpType op : this.restrictions.getOpTypes()) {
							if (op.getUid().equals(r.getOpTypeUid())) {
								allowedFlags[i][j] = r.getActive();
							}

							j++;
						}
					}

					i++;
				}
			}
		}
	}

	@Override
	public int getColumnCount() {
		return restrictions.getRegions() == null ? 0 : restrictions.getRegions().size();
	}

	@Override
	public int getRowCount() {
		return restrictions.getOpTypes() == null ? 0 : restrictions.getOpTypes().size();
	}

	@Override
	public int getItemViewType(int column, int row) {
		// -1 marks a header position: both at -1 is the corner, column -1 is an operation-type
		// name in the left column, and row -1 is a region name in the top row.
		if (column == -1 && row == -1) {
			return 0;
		} else if (column == -1) {
			return 1;
		} else if (row == -1) {
			return 2;
		}

		return 3;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(final int column, final int row, View convertView, ViewGroup parent) {
		View mainView = null;

		switch (getItemViewType(column, row)) {
			case 0:
				mainView = createCornerView(column, row, convertView, parent);
				break;
			case 1:
				mainView = createHeaderView(column, row, convertView, parent);
				break;
			case 2:
				mainView = createRegionView(column, row, convertView, parent);
				break;
			case 3:
				mainView = createCheckBoxView(column, row, convertView, parent);
				break;
			default:
				throw new RuntimeException("oups");
		}

		return mainView;
	}

	private OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Reads the (column, row) tag set in createCheckBoxView, so a recycled checkbox
			// reports the cell it currently shows.
			Integer column = ((Pair<Integer, Integer>) buttonView.getTag()).first;
			Integer row = ((Pair<Integer, Integer>) buttonView.getTag()).second;

			allowedFlags[column][row] = isChecked ? 1 : 0;

			if (restrictionListener != null) {
				// Built from the uids at the cell's indices, operation type first, then region,
				// then the new flag. Checking cell (1, 0) sends opTypes[0].uid, regions[1].uid and
				// 1.
				Restriction restriction = new Restriction(restrictions.getOpTypes().get(row).getUid(),
						restrictions.getRegions().get(column).getUid(), allowedFlags[column][row]);
				restrictionListener.onRestrictionChanged(restriction);
			}
		}
	};

	private View createHeaderView(int column, int row, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.restrictions_header_item, parent, false);
		}

		TextView tv = (TextView) view.findViewById(R.id.name);
		tv.setText(restrictions.getOpTypes().get(row).getName());

		return view;
	}

	private View createRegionView(int column, int row, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.restrictions_region_item, parent, false);
		}

		TextView tv = (TextView) view.findViewById(R.id.name);
		tv.setText(restrictions.getRegions().get(column).getName());

		return view;
	}

	private View createCheckBoxView(int column, int row, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.restrictions_item, parent, false);
		}

		// Any value other than 1, including other getActive values, shows as unchecked.
		boolean checked = allowedFlags[column][row] == 1;
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		// The listener is removed first. Otherwise setChecked on a recycled view would fire
		// checkedListener and report a change the user never made.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(checked);
		checkBox.setTag(new Pair<Integer, Integer>(column, row));
		checkBox.setOnCheckedChangeListener(checkedListener);

		return view;
	}

	private View createCornerView(final int column, int row, View convertView, ViewGroup parent) {
		// Создаем угловую секцию таблицы (отображается на пересечении заголовков).

		View view = convertView;
		if (view == null) {
			LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.restrictions_corner_item, parent, false);
		}

		return view;
	}

	@Override
	public int getColumnWidth(int column) {
		if (column == -1) {
			// The header column is 110 dp and data columns 80 dp. At density 2.0 that is 220 px
			// and 160 px.
			return Math.round(110 * density);
		}

		return Math.round(80 * density);
	}

	@Override
	public int getRowHeight(int row) {
		// Every row is 55 dp, the header row included.
		return Math.round(55 * density);
	}
}
