/*
 * Binds each row of a category list: a category button, up to three subcategory labels with two
 * separators, and three top book titles. getView reuses rows through a CategoryRowHolder kept as
 * the view tag and resets every label, visibility and listener. It then estimates each label's
 * pixel width as its trimmed character count times the font size in pixels. Each group of three
 * labels is wrapped in WidthColumn objects and sorted narrowest first, and when the group's sum
 * exceeds the screen width less 110dp its texts are trimmed to fit. Clicks go to
 * CategoryOpenListener, which reads mode and context from this adapter, or to
 * CategoryTypeClickListener for a single subcategory.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Category;
import com.quararex.cloudary.widget.CategoryBtn;

import java.util.Arrays;

public final class CategoryListAdapter extends LoadMoreAdapter
{
    
    /**
     * Stores the value CategoryOpenListener switches on when a row is clicked: 1 picks
     * PageThreeOrderCategoryTabHostActivity and 2 picks PageTwoOrderCategoryTabHostActivity, while
     * any other value, including the default 0, sets no target class.
     */
    public final void setMode(int mode)
    {
        this.mode = mode;
    }
	/**
	 * Keeps the context for the click listeners, which start activities from it, and for the
	 * string and display-metric lookups in getView.
	 */
	public CategoryListAdapter(Context context,CallbackHandler listhandler)
    {
        super(context,listhandler);
        this.context = context;
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return (long)position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        final CategoryRowHolder holder;
        // A new row is inflated once and its child views are cached in a holder on the tag; a
        // recycled row reuses that holder, so every label, visibility and listener below must be
        // reset on each bind.
        if(view == null)
        {
            holder = new CategoryRowHolder();
            view = inflater.inflate(R.layout.item_list_allcategory, null);
            holder.categoryButton = (CategoryBtn)view.findViewById(R.id.item_list_categoryname);
            holder.firstSubView = (TextView)view.findViewById(R.id.subcategory_item_content_first);
            holder.secondSubView = (TextView)view.findViewById(R.id.subcategory_item_content_second);
            holder.thirdSubView = (TextView)view.findViewById(R.id.subcategory_item_content_third);
            holder.firstTopView = (TextView)view.findViewById(R.id.topbooks_item_content_first);
            holder.secondTopView = (TextView)view.findViewById(R.id.topbooks_item_content_second);
            holder.thirdTopView = (TextView)view.findViewById(R.id.topbooks_item_content_third);
            holder.firstSeparator = (ImageView)view.findViewById(R.id.subcategory_item_seperator_first);
            holder.secondSeparator = (ImageView)view.findViewById(R.id.subcategory_item_seperator_second);
            view.setTag(holder);
        } else
        {
            holder = (CategoryRowHolder)view.getTag();
        }
        // The item must be a Category whose subCategories and books arrays have at least three
        // slots, since indexes 0 to 2 are read without a length check.
        Category category = (Category)getItem(position);
        // One open listener is shared by the button, the whole row and, when there are no
        // subcategories, the first label.
        final CategoryOpenListener openListener = new CategoryOpenListener(this,category);
        // Listeners are reassigned on every bind so a recycled row never keeps an earlier
        // category's target; a null slot clears the listener.
        holder.firstSubView.setOnClickListener(category.subCategories[0] != null ? new CategoryTypeClickListener(this,category.subCategories[0]) : null);
        holder.secondSubView.setOnClickListener(category.subCategories[1] != null ? new CategoryTypeClickListener(this,category.subCategories[1]) : null);
        holder.thirdSubView.setOnClickListener(category.subCategories[2] != null ? new CategoryTypeClickListener(this,category.subCategories[2]) : null);
        holder.categoryButton.setOnClickListener(openListener);
        // The whole row opens the category, not just its button.
        view.setOnClickListener(openListener);
        view.setBackgroundResource(R.drawable.selector_white_listrow);
        holder.categoryButton.setCategory(category.name);
        // A missing slot is replaced by this placeholder and later checks compare against it, so a
        // subcategory whose name equals the placeholder is treated as missing too.
        String noSubcategory = context.getString(R.string.no_subcotegory);
        String firstName;
        String secondName;
        String thirdName;
        if(category.subCategories[0] != null)
            firstName = category.subCategories[0].name;
        else
            firstName = noSubcategory;
        if(category.subCategories[1] != null)
            secondName = category.subCategories[1].name;
        else
            secondName = noSubcategory;
        if(category.subCategories[2] != null)
            thirdName = category.subCategories[2].name;
        else
            thirdName = noSubcategory;
        // With no subcategories at all, the first label shows the category's own name and opens
        // the category; otherwise a missing first slot hides that label.
        if(firstName.equals(noSubcategory))
        {
            holder.firstSeparator.setVisibility(View.GONE);
            if(secondName.equals(noSubcategory) && thirdName.equals(noSubcategory))
            {
                holder.firstSubView.setText(category.name);
                holder.firstSubView.setVisibility(View.VISIBLE);
                holder.firstSubView.setOnClickListener(openListener);
            } else
            {
                // Text is cleared as well as hidden so the width estimate below counts zero for
                // this label.
                holder.firstSubView.setText("");
                holder.firstSubView.setVisibility(View.GONE);
            }
        } else
        {
            holder.firstSubView.setText(firstName);
            holder.firstSubView.setVisibility(View.VISIBLE);
        }
        // The first separator's final visibility is decided here by the second slot alone,
        // overriding what the first-slot branch set.
        if(secondName.equals(noSubcategory))
        {
            holder.firstSeparator.setVisibility(View.GONE);
            holder.secondSubView.setText("");
            holder.secondSubView.setVisibility(View.GONE);
        } else
        {
            holder.firstSeparator.setVisibility(View.VISIBLE);
            holder.secondSubView.setText(secondName);
            holder.secondSubView.setVisibility(View.VISIBLE);
        }
        // The second separator follows the third slot in the same way.
        if(thirdName.equals(noSubcategory))
        {
            holder.secondSeparator.setVisibility(View.GONE);
            holder.thirdSubView.setVisibility(View.GONE);
            holder.thirdSubView.setText("");
        } else
        {
            holder.secondSeparator.setVisibility(View.VISIBLE);
            holder.thirdSubView.setText(thirdName);
            holder.thirdSubView.setVisibility(View.VISIBLE);
        }
        // A null slot gets an empty label.
        holder.firstTopView.setText(category.books[0] != null ? category.books[0].bookName : "");
        holder.secondTopView.setText(category.books[1] != null ? category.books[1].bookName : "");
        holder.thirdTopView.setText(category.books[2] != null ? category.books[2].bookName : "");
        new DisplayMetrics();
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        // Reserves 110dp, converted at densityDpi/160 pixels per dp; for example, widthPixels 1080
        // and densityDpi 480 give 1080 - 330 = 750 pixels, split into three 250-pixel columns by
        // integer division.
        int availableWidth = metrics.widthPixels - densityDpi * 110 / 160;
        int columnWidth = availableWidth / 3;
        // estimated pixel widths of the top book titles (13sp)
        float firstTopLength = ((String)holder.firstTopView.getText()).trim().length();
        // The top titles were just set from the category, so a recycled row keeps nothing of its
        // earlier bind.
        Context viewContext = view.getContext();
        // applyDimension with unit 2 (TypedValue.COMPLEX_UNIT_SP) turns 13sp into pixels, and each
        // trimmed character is counted as that wide; at a scaled density of 3, a 10-character
        // title is estimated at 39 × 10 = 390 pixels. The view context's resources are used,
        // falling back to system resources when the view has no context.
        int firstTopWidth = (int)(TypedValue.applyDimension(2, 13F,
                (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics()) * firstTopLength);
        float secondTopLength = ((String)holder.secondTopView.getText()).trim().length();
        viewContext = view.getContext();
        int secondTopWidth = (int)(TypedValue.applyDimension(2, 13F,
                (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics()) * secondTopLength);
        float thirdTopLength = ((String)holder.thirdTopView.getText()).trim().length();
        viewContext = view.getContext();
        int thirdTopWidth = (int)(TypedValue.applyDimension(2, 13F,
                (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics()) * thirdTopLength);
        // The sum decides whether any trimming happens; the individual widths decide which branch
        // below runs.
        int topTotal = firstTopWidth + secondTopWidth + thirdTopWidth;
        WidthColumn topColumns[] = {
            new WidthColumn(this, firstTopWidth, holder.firstTopView), new WidthColumn(this, secondTopWidth, holder.secondTopView), new WidthColumn(this, thirdTopWidth, holder.thirdTopView)
        };
        // Sorting puts the narrowest column first, and Arrays.sort on objects is stable, so equal
        // widths keep first, second, third order. From here on, columns are handled by width rank,
        // not by their position in the row.
        Arrays.sort(topColumns);
        // estimated pixel widths of the subcategory names (16sp)
        float firstSubLength = ((String)holder.firstSubView.getText()).trim().length();
        viewContext = view.getContext();
        int firstSubWidth = (int)(TypedValue.applyDimension(2, 16F,
                (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics()) * firstSubLength);
        float secondSubLength = ((String)holder.secondSubView.getText()).trim().length();
        viewContext = view.getContext();
        int secondSubWidth = (int)(TypedValue.applyDimension(2, 16F,
                (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics()) * secondSubLength);
        float thirdSubLength = ((String)holder.thirdSubView.getText()).trim().length();
        viewContext = view.getContext();
        int thirdSubWidth = (int)(TypedValue.applyDimension(2, 16F,
                (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics()) * thirdSubLength);
        // Labels hidden above hold empty text and add zero to this sum; a lone category-name label
        // in the first slot is measured like any other.
        int subTotal = firstSubWidth + secondSubWidth + thirdSubWidth;
        WidthColumn subColumns[] = {
            new WidthColumn(this, firstSubWidth, holder.firstSubView), new WidthColumn(this, secondSubWidth, holder.secondSubView), new WidthColumn(this, thirdSubWidth, holder.thirdSubView)
        };
        Arrays.sort(subColumns);
        // shorten the texts so that the three columns fit; a cut-off trailing character that is
        // neither a word character nor a CJK ideograph is dropped
        if(topTotal > availableWidth)
        {
            String firstText = (String)topColumns[0].textView.getText();
            String secondText = (String)topColumns[1].textView.getText();
            String thirdText = (String)topColumns[2].textView.getText();
            int firstLength = firstText.length();
            int secondLength = secondText.length();
            int thirdLength = thirdText.length();
            // When even the narrowest column exceeds the column width, all three do, so each is
            // cut to columnWidth divided by the pixels per character, capped at its length;
            // 250-pixel columns at 39 pixels per character allow 6 characters each.
            if(topColumns[0].width > columnWidth)
            {
                viewContext = view.getContext();
                int firstCount = Math.min(firstLength,
                        (int)(columnWidth / TypedValue.applyDimension(2, 13F,
                        (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics())));
                viewContext = view.getContext();
                int secondCount = Math.min(secondLength,
                        (int)(columnWidth / TypedValue.applyDimension(2, 13F,
                        (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics())));
                viewContext = view.getContext();
                int thirdCount = Math.min(thirdLength,
                        (int)(columnWidth / TypedValue.applyDimension(2, 13F,
                        (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics())));
                String firstPart = firstText.substring(0, firstCount);
                String secondPart;
                // When the cut-off trailing character is dropped, the next column may take one
                // extra character (capped at its length), so the freed space carries forward.
                if(firstPart.substring(firstPart.length() - 1).matches("[^\\w\u4e00-\u9fa5]"))
                {
                    firstPart = firstPart.substring(0, firstPart.length() - 1);
                    secondPart = secondText.substring(0, Math.min(secondCount + 1, secondText.length()));
                } else
                {
                    secondPart = secondText.substring(0, secondCount);
                }
                String thirdPart;
                if(secondPart.substring(secondPart.length() - 1).matches("[^\\w\u4e00-\u9fa5]"))
                {
                    secondPart = secondPart.substring(0, secondPart.length() - 1);
                    thirdPart = thirdText.substring(0, Math.min(thirdCount + 1, thirdText.length()));
                } else
                {
                    thirdPart = thirdText.substring(0, thirdCount);
                }
                // The last column only loses such a trailing character, since no column follows it
                // to take the space.
                String lastPart = thirdPart.substring(thirdPart.length() - 1).matches("[^\\w\u4e00-\u9fa5]")
                        ? thirdPart.substring(0, thirdPart.length() - 1) : thirdPart;
                // Cut texts are written back by width rank, which is why each WidthColumn carries
                // its TextView.
                topColumns[0].textView.setText(firstPart);
                topColumns[1].textView.setText(secondPart);
                topColumns[2].textView.setText(lastPart);
            } else
            if(topColumns[1].width > columnWidth)
            {
                // Here the narrowest fits and keeps its text, and the other two split what it
                // leaves in proportion to their widths. For example, available 750 with widths
                // 200, 390 and 780 gives remaining 550, secondShare 390 × 550 / 1170 = 183 and
                // thirdShare 367, so at 39 pixels per character they keep 4 and 9 characters.
                int remaining = availableWidth - topColumns[0].width;
                int secondShare = topColumns[1].width * remaining / (topColumns[1].width + topColumns[2].width);
                int thirdShare = remaining - secondShare;
                viewContext = view.getContext();
                int secondCount = Math.min(secondLength,
                        (int)(secondShare / TypedValue.applyDimension(2, 13F,
                        (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics())));
                viewContext = view.getContext();
                int thirdCount = Math.min(thirdLength,
                        (int)(thirdShare / TypedValue.applyDimension(2, 13F,
                        (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics())));
                String secondPart = secondText.substring(0, secondCount);
                String thirdPart;
                if(secondPart.substring(secondPart.length() - 1).matches("[^\\w\u4e00-\u9fa5]"))
                {
                    secondPart = secondPart.substring(0, secondPart.length() - 1);
                    thirdPart = thirdText.substring(0, Math.min(thirdCount + 1, thirdText.length()));
                } else
                {
                    thirdPart = thirdText.substring(0, thirdCount);
                }
                String lastPart = thirdPart.substring(thirdPart.length() - 1).matches("[^\\w\u4e00-\u9fa5]")
                        ? thirdPart.substring(0, thirdPart.length() - 1) : thirdPart;
                topColumns[1].textView.setText(secondPart);
                topColumns[2].textView.setText(lastPart);
            } else
            {
                // Only the widest column is over its share, so the two narrower ones keep their
                // text and the widest is cut to the pixels they leave.
                float remainingWidth = availableWidth - topColumns[0].width - topColumns[1].width;
                viewContext = view.getContext();
                String thirdPart = thirdText.substring(0,
                        Math.min(thirdLength,
                        (int)(remainingWidth / TypedValue.applyDimension(2, 13F,
                        (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics()))));
                String lastPart = thirdPart.substring(thirdPart.length() - 1).matches("[^\\w\u4e00-\u9fa5]")
                        ? thirdPart.substring(0, thirdPart.length() - 1) : thirdPart;
                topColumns[2].textView.setText(lastPart);
            }
        }
        // Subcategory labels go through the same three cases, using 16sp per character instead of
        // 13sp.
        if(subTotal > availableWidth)
        {
            String firstText = (String)subColumns[0].textView.getText();
            String secondText = (String)subColumns[1].textView.getText();
            String thirdText = (String)subColumns[2].textView.getText();
            int firstLength = firstText.length();
            int secondLength = secondText.length();
            int thirdLength = thirdText.length();
            // At 16sp and a scaled density of 3, each character counts as 48 pixels, so a
            // 250-pixel column holds 250 / 48 = 5 characters.
            if(subColumns[0].width > columnWidth)
            {
                viewContext = view.getContext();
                int firstCount = Math.min(firstLength,
                        (int)(columnWidth / TypedValue.applyDimension(2, 16F,
                        (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics())));
                viewContext = view.getContext();
                int secondCount = Math.min(secondLength,
                        (int)(columnWidth / TypedValue.applyDimension(2, 16F,
                        (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics())));
                viewContext = view.getContext();
                int thirdCount = Math.min(thirdLength,
                        (int)(columnWidth / TypedValue.applyDimension(2, 16F,
                        (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics())));
                String firstPart = firstText.substring(0, firstCount);
                String secondPart;
                if(firstPart.substring(firstPart.length() - 1).matches("[^\\w\u4e00-\u9fa5]"))
                {
                    firstPart = firstPart.substring(0, firstPart.length() - 1);
                    secondPart = secondText.substring(0, Math.min(secondCount + 1, secondText.length()));
                } else
                {
                    secondPart = secondText.substring(0, secondCount);
                }
                String thirdPart;
                if(secondPart.substring(secondPart.length() - 1).matches("[^\\w\u4e00-\u9fa5]"))
                {
                    secondPart = secondPart.substring(0, secondPart.length() - 1);
                    thirdPart = thirdText.substring(0, Math.min(thirdCount + 1, thirdText.length()));
                } else
                {
                    thirdPart = thirdText.substring(0, thirdCount);
                }
                String lastPart = thirdPart.substring(thirdPart.length() - 1).matches("[^\\w\u4e00-\u9fa5]")
                        ? thirdPart.substring(0, thirdPart.length() - 1) : thirdPart;
                subColumns[0].textView.setText(firstPart);
                subColumns[1].textView.setText(secondPart);
                subColumns[2].textView.setText(lastPart);
            } else
            if(subColumns[1].width > columnWidth)
            {
                // The divisor is positive here because the middle width alone already exceeds the
                // column width.
                int remaining = availableWidth - subColumns[0].width;
                int secondShare = subColumns[1].width * remaining / (subColumns[1].width + subColumns[2].width);
                int thirdShare = remaining - secondShare;
                viewContext = view.getContext();
                int secondCount = Math.min(secondLength,
                        (int)(secondShare / TypedValue.applyDimension(2, 16F,
                        (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics())));
                viewContext = view.getContext();
                int thirdCount = Math.min(thirdLength,
                        (int)(thirdShare / TypedValue.applyDimension(2, 16F,
                        (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics())));
                String secondPart = secondText.substring(0, secondCount);
                String thirdPart;
                if(secondPart.substring(secondPart.length() - 1).matches("[^\\w\u4e00-\u9fa5]"))
                {
                    secondPart = secondPart.substring(0, secondPart.length() - 1);
                    thirdPart = thirdText.substring(0, Math.min(thirdCount + 1, thirdText.length()));
                } else
                {
                    thirdPart = thirdText.substring(0, thirdCount);
                }
                String lastPart = thirdPart.substring(thirdPart.length() - 1).matches("[^\\w\u4e00-\u9fa5]")
                        ? thirdPart.substring(0, thirdPart.length() - 1) : thirdPart;
                subColumns[1].textView.setText(secondPart);
                subColumns[2].textView.setText(lastPart);
            } else
            {
                float remainingWidth = availableWidth - subColumns[0].width - subColumns[1].width;
                viewContext = view.getContext();
                String thirdPart = thirdText.substring(0,
                        Math.min(thirdLength,
                        (int)(remainingWidth / TypedValue.applyDimension(2, 16F,
                        (viewContext == null ? Resources.getSystem() : viewContext.getResources()).getDisplayMetrics()))));
                String lastPart = thirdPart.substring(thirdPart.length() - 1).matches("[^\\w\u4e00-\u9fa5]")
                        ? thirdPart.substring(0, thirdPart.length() - 1) : thirdPart;
                subColumns[2].textView.setText(lastPart);
            }
        }
        return view;
    }

    /**
     * Read directly by CategoryOpenListener and CategoryTypeClickListener to start activities.
     */
    Context context;
    /**
     * Set through setMode and read in CategoryOpenListener.onClick.
     */
    int mode;
}
