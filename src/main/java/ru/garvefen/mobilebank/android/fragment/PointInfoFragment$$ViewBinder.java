/*
 * Connects each view field of a PointInfoFragment to the view with the matching id in the given
 * source, casting it to the field's type where that type is narrower than View. It then returns an
 * unbinder that later sets the same fields back to null. The unbinder holds the fragment until its
 * one permitted unbind call; a second call throws.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.gms.maps.MapView;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class PointInfoFragment$$ViewBinder<T extends PointInfoFragment> implements ViewBinder<T> {
  /**
   * The unbinder is created before any lookup, and the nine fields assigned here are exactly the
   * ones doUnbind clears, so adding a binding means adding its clearing line as well.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.point_name, "field 'pointName'");
    target.pointName = finder.castView(view, R.id.point_name, "field 'pointName'");
    view = finder.findRequiredView(source, R.id.point_address, "field 'pointAddress'");
    target.pointAddress = finder.castView(view, R.id.point_address, "field 'pointAddress'");
    view = finder.findRequiredView(source, R.id.point_description, "field 'pointDescription'");
    target.pointDescription = finder.castView(view, R.id.point_description, "field 'pointDescription'");
    view = finder.findRequiredView(source, R.id.point_dist, "field 'point_dist'");
    target.point_dist = finder.castView(view, R.id.point_dist, "field 'point_dist'");
    view = finder.findRequiredView(source, R.id.point_status, "field 'pointStatus'");
    target.pointStatus = finder.castView(view, R.id.point_status, "field 'pointStatus'");
    // These two fields are declared as plain View, so the found view is assigned directly with no
    // castView step.
    target.dot_status = finder.findRequiredView(source, R.id.dot_status, "field 'dot_status'");
    target.showMapIcon = finder.findRequiredView(source, R.id.show_map_icon, "field 'showMapIcon'");
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.pinImage, "field 'pinImage'");
    target.pinImage = finder.castView(view, R.id.pinImage, "field 'pinImage'");
    return unbinder;
  }

  /**
   * Because this is protected, a subclass of this binder can override it to supply a
   * FragmentUnbinder subclass whose doUnbind clears further fields.
   */
  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<T>(target);
  }

  /**
   * Clears the bound fields on unbind.
   */
  protected static class FragmentUnbinder<T extends PointInfoFragment>
      implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled right after doUnbind, so any repeated unbind lands here and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      doUnbind(target);
      target = null;
    }

    protected void doUnbind(T target) {
      target.pointName = null;
      target.pointAddress = null;
      target.pointDescription = null;
      target.point_dist = null;
      target.pointStatus = null;
      target.dot_status = null;
      target.showMapIcon = null;
      target.mapView = null;
      target.pinImage = null;
    }
  }
}
