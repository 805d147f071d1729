/*
 * Builds the view for one entry of a tree navigation menu and reports taps on its expand arrow to
 * a listener. createNodeView inflates the row, sets the name, shows an optional divider above it
 * and picks the icon: fixed menu types get built-in drawables, while any other type loads a remote
 * icon and, when its node has children, shows an expand arrow. toggle then swaps the arrow between
 * up and down and points its tap at onCollapse or onExpand. The listener decides what expanding or
 * collapsing does, since the arrow only reports the tap.
 */
package sport.sport.ba.service.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.squareup.picasso.Picasso;
import com.unnamed.b.atv.model.TreeNode;

import sport.sport.ba.R;
import sport.sport.ba.model.ItemMenu;

public class MenuItemViewHolder extends TreeNode.BaseNodeViewHolder<ItemMenu> {

    /**
     * Callbacks from the menu row: selection plus expand and collapse requests for a node.
     */
    public interface MenuClickListener {
        void onItemMenuSelected(ItemMenu itemMenu);
        void onExpand(TreeNode mNode);
        void onCollapse(TreeNode mNode);
    }

    private AppCompatTextView nameText;
    private MenuClickListener listener;
    private boolean hasUpperDivider;
    /**
     * Node given to the constructor, used by toggle; createNodeView uses its own node parameter
     * instead.
     */
    private TreeNode node;
    private ImageView expandImage;
    /**
     * Public so callers can change the icon after the view is built.
     */
    public ImageView imgIcon;

    public MenuItemViewHolder(Context context, MenuClickListener listener, TreeNode node, boolean hasUpperDivider) {
        super(context);
        this.listener = listener;
        this.hasUpperDivider = hasUpperDivider;
        this.node = node;
    }

    @Override
    public View createNodeView(TreeNode node, final ItemMenu menu) {
        // Inflated with no parent, so the root layout parameters from the file are not applied
        // here.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_menu, null, false);

        nameText = view.findViewById(R.id.nameText);
        nameText.setText(menu.getName());
        imgIcon = view.findViewById(R.id.imgIcon);

        expandImage = view.findViewById(R.id.expandImage);

        if(hasUpperDivider)
            view.findViewById(R.id.viewDivider).setVisibility(View.VISIBLE);

        // Hidden by default; only the default branch can show it, and only when the node has
        // children.
        expandImage.setVisibility(View.GONE);

        switch (menu.getType()){
            case Headline:
                imgIcon.setImageResource(R.drawable.ic_headline);
                break;
            case Forum:
                imgIcon.setImageResource(R.drawable.ic_forum);
                break;
            case Tables:
                imgIcon.setImageResource(R.drawable.ic_table);
                break;
            case Contacts:
                imgIcon.setImageResource(R.drawable.ic_contact);
                break;
            case Impresium:
                imgIcon.setImageResource(R.drawable.ic_impressum);
                break;
            case Settings:
                imgIcon.setImageResource(R.drawable.ic_settings);
                break;
            case Notification_Settings:
                imgIcon.setImageResource(R.drawable.ic_notifcation_menu);
                break;
            case Terms_Of_Use:
                imgIcon.setImageResource(R.drawable.ic_terms_of_use);
                break;

            default:
                // Types without a built-in drawable load their icon from a URL, skipped when it is
                // null or empty.
                if(menu.getIcon() != null && !menu.getIcon().isEmpty()){
                    Picasso.with(context).load(menu.getIcon()).noFade().into(imgIcon);
                }
                if(!node.getChildren().isEmpty()){
                    expandImage.setVisibility(View.VISIBLE);
                    expandImage.setImageResource(android.R.drawable.arrow_down_float);

                    expandImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The arrow starts pointing down, so the first tap asks to expand.
                            listener.onExpand(node);
                        }
                    });

                }

        }

        return view;
    }

    @Override
    public void toggle(boolean active) {
        if(active){
            expandImage.setImageResource(android.R.drawable.arrow_up_float);
            expandImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCollapse(node);
                }
            });
        }else {
            expandImage.setImageResource(android.R.drawable.arrow_down_float);
            expandImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onExpand(node);
                }
            });
        }

    }



}
