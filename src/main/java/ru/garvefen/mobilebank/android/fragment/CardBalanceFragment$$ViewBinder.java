/*
 * Binds the views of a CardBalanceFragment layout to the fragment's fields and clears them again.
 * bind finds each required view by id in the source and casts it where the field's type is
 * narrower than View. It returns an unbinder that holds the fragment. Unbinding nulls the same
 * fifteen fields that bind set and then drops the fragment, so the binder can be used only once.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class CardBalanceFragment$$ViewBinder<T extends CardBalanceFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    FragmentUnbinder<T> unbinder = createUnbinder(target); 
View view;
    // The text names the field in the error Butter Knife raises when the view is absent from the
    // layout.
    view = finder.findRequiredView((Object)source, R.id.card_widget, "field 'cardWidget'");
    // Fields typed as plain View take the found view directly, and the narrower ones below go
    // through castView.
    target.cardWidget = view;
    view = finder.findRequiredView((Object)source, R.id.no_cards, "field 'noCardsView'");
    target.noCardsView = view;
    view = finder.findRequiredView((Object)source, R.id.card_settings, "field 'cardSettings'");
    target.cardSettings = view;
    view = finder.findRequiredView((Object)source, R.id.widget_card_icon, "field 'cardIcon'");
    target.cardIcon = finder.castView(view, R.id.widget_card_icon, "field 'cardIcon'");
    view = finder.findRequiredView((Object)source, R.id.widget_card_image, "field 'cardImage'");
    target.cardImage = finder.castView(view, R.id.widget_card_image, "field 'cardImage'");
    view = finder.findRequiredView((Object)source, R.id.widget_card_balance_value, "field 'cardBalance'");
    target.cardBalance = finder.castView(view, R.id.widget_card_balance_value, "field 'cardBalance'");
    view = finder.findRequiredView((Object)source, R.id.image_balance_visibility_info, "field 'imageBalanceVisibilityInfo'");
    target.imageBalanceVisibilityInfo = finder.castView(view, R.id.image_balance_visibility_info, "field 'imageBalanceVisibilityInfo'");
    view = finder.findRequiredView((Object)source, R.id.widget_card_number, "field 'cardNumber'");
    target.cardNumber = finder.castView(view, R.id.widget_card_number, "field 'cardNumber'");
    view = finder.findRequiredView((Object)source, R.id.widget_card_number_mask, "field 'cardNumberMask'");
    target.cardNumberMask = finder.castView(view, R.id.widget_card_number_mask, "field 'cardNumberMask'");
    view = finder.findRequiredView((Object)source, R.id.widget_card_expDate, "field 'expDate'");
    target.expDate = finder.castView(view, R.id.widget_card_expDate, "field 'expDate'");
    view = finder.findRequiredView((Object)source, R.id.widget_card_status_desc, "field 'cardStatusDescription'");
    target.cardStatusDescription = finder.castView(view, R.id.widget_card_status_desc, "field 'cardStatusDescription'");
    view = finder.findRequiredView((Object)source, R.id.widget_card_status_image, "field 'cardStatusImage'");
    target.cardStatusImage = finder.castView(view, R.id.widget_card_status_image, "field 'cardStatusImage'");
    view = finder.findRequiredView((Object)source, R.id.widget_card_balance_value_cap, "field 'cardBalanceCap'");
    target.cardBalanceCap = view;
    view = finder.findRequiredView((Object)source, R.id.embossed_name, "field 'embossedName'");
    target.embossedName = finder.castView(view, R.id.embossed_name, "field 'embossedName'");
    view = finder.findRequiredView((Object)source, R.id.card_balance_layout, "field 'cardBalanceLayout'");
    target.cardBalanceLayout = view;
    return unbinder;
  }

  /**
   * This method is protected so a subclass can return its own unbinder, for example one whose
   * doUnbind also clears more fields.
   */
  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<T>(target);
  }

 /**
  * Keeps the bound fragment until unbind is called, and a null target means the bindings are
  * already cleared.
  */
 protected static class FragmentUnbinder<T extends CardBalanceFragment> implements Unbinder {
 private T target;

 protected FragmentUnbinder(T target) {
      this.target = target;
    }

   @Override
   public final void unbind() {
     // A second unbind throws here instead of running doUnbind on a null target.
     if (target == null) throw new IllegalStateException("Bindings already cleared.");
     doUnbind(target);
     // Dropping the reference marks the bindings as cleared and lets go of the fragment.
     target = null;
   }

   /**
    * The fields listed here must match those set in bind, or a view stays referenced after
    * unbinding.
    */
   protected void doUnbind(T target) {
     target.cardWidget = null;
     target.noCardsView = null;
     target.cardSettings = null;
     target.cardIcon = null;
     target.cardImage = null;
     target.cardBalance = null;
     target.imageBalanceVisibilityInfo = null;
     target.cardNumber = null;
     target.cardNumberMask = null;
     target.expDate = null;
     target.cardStatusDescription = null;
     target.cardStatusImage = null;
     target.cardBalanceCap = null;
     target.embossedName = null;
     target.cardBalanceLayout = null;
   }
}
}
