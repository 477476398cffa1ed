/*
 * Row holder for a transfer option; bind fills its icon, name and hint from a module's resource
 * IDs.
 */
package ru.garvefen.mobilebanksdk.ui.history.rows;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleResources;

public class TransferRowViewHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private TextView nameView;
    private TextView descriptionView;

    public TransferRowViewHolder(ViewGroup parent) {
        // Inflated against the parent without attaching, because RecyclerView adds the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transfer, parent, false));

        iconView = (ImageView) itemView.findViewById(R.id.image);
        nameView = (TextView) itemView.findViewById(R.id.text_name);
        descriptionView = (TextView) itemView.findViewById(R.id.text_description);
    }

    public void bind(ModuleResources module) {
        iconView.setImageResource(module.getIconRes());
        nameView.setText(module.getSubtitleRes());
        // A negative hint value means there is no hint, so the description is hidden; zero counts
        // as present.
        if (module.getHintRes() >= 0) {
            descriptionView.setText(module.getHintRes());
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }
}
