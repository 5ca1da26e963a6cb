/*
 * Binds one row of a book list. The constructor looks up the row's child views once, and bind
 * fills them from either a CategoryInfo (name and short description only) or a Book. For a book,
 * the mode field and the recommend flag decide which lines are shown. The formatted author and
 * promotion texts are cached back on the Book, so later binds of the same object skip the
 * formatting. Each bind also installs a new click listener that carries the position and subUrl.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.CategoryInfo;
import com.quararex.cloudary.tingshu.player.BookIndicator;
import unnamed.LoadMoreBookListAdapter;
import unnamed.ImageLoader;

public final class BookItemViewHolder 
{
	TextView nameView;
	TextView authorView;
	TextView summaryView;
	TextView chapterInfoView;
	TextView chapterTimeView;
	TextView priceView;
	View freeView;
	View musicView;
	ImageView coverView;
	private ImageLoader imageLoader;
	private View itemView;
	Context context;
	BookIndicator playerState;
	/**
	 * Mode 3 selects the compact layout: the author line is hidden and the description moves into
	 * the chapter line.
	 */
	int mode;

	public BookItemViewHolder(View itemView, Context context, int mode, BookIndicator playerState)
	{
		this.context = context;
		this.mode = mode;
		this.playerState = playerState;
		// With a null itemView every view field stays null, so a later bind throws on its first
		// setText.
		if (itemView != null) {
			this.itemView = itemView;
			nameView = (TextView) itemView.findViewById(R.id.item_list_book_bookname);
			freeView = itemView.findViewById(R.id.item_image_free);
			authorView = (TextView) itemView.findViewById(R.id.item_list_book_author);
			descView = (TextView) itemView.findViewById(R.id.item_list_book_des);
			coverView = (ImageView) itemView.findViewById(R.id.item_list_book_covert);
			// Uses the same id as descView, so both fields refer to the same TextView.
			summaryView = (TextView) this.itemView.findViewById(R.id.item_list_book_des);
			chapterInfoView = (TextView) itemView.findViewById(R.id.item_list_book_chapterinfo);
			chapterTimeView = (TextView) itemView.findViewById(R.id.item_list_book_chaptertime);
			priceView = (TextView) itemView.findViewById(R.id.item_list_book_price);
			musicView = itemView.findViewById(R.id.item_image_music);
		}
	}
	
	TextView descView;

	/**
	 * A response that is neither a CategoryInfo nor a Book leaves every view unchanged. Only the
	 * imageLoader field is updated.
	 */
	public void bind(BaseResponse response, ImageLoader imageLoader, boolean recommend, int position, String subUrl)
	{
		this.imageLoader = imageLoader;
		if (response instanceof CategoryInfo) {
			CategoryInfo categoryInfo = (CategoryInfo) response;
			nameView.setText(categoryInfo.name);
			authorView.setText(categoryInfo.shortDesc);
		} else if (response instanceof Book) {
			Book book = (Book) response;
			nameView.setText(book.bookName);

			if (mode == 3)
			{
				authorView.setVisibility(View.GONE);
			}
			else
			{
				authorView.setVisibility(View.VISIBLE);
				// The formatted author is stored on the Book itself, so rebinding a recycled row
				// with the same Book reuses it.
				if (book.styledAuthor == null) {
					book.styledAuthor = LoadMoreBookListAdapter.formatBookInfo(book.authorName, book.getStatusText(),
						context.getString(R.string.book_split), book.bookStatus);
				}
				authorView.setText(book.styledAuthor);
			}

			// The recommendation reason is used only when recommend is true and the reason is
			// non-empty. Otherwise the description fills the summary, including when the reason is
			// null.
			String summary = recommend ? book.recommendReason : "";
			if (TextUtils.isEmpty(summary)) {
				summary = book.description;
			}
			summaryView.setText(summary);

			// There are three cases. Status 1 outside mode 3 shows the last chapter name and
			// update time. Mode 3 shows the description in the chapter line. Any other case hides
			// both chapter lines.
			if (book.bookStatus == 1 && mode != 3) {
				chapterInfoView.setVisibility(View.VISIBLE);
				chapterTimeView.setVisibility(View.VISIBLE);
				chapterInfoView.setText(context.getString(R.string.book_list_lastchaptername) + book.lastUpdateChapterName);
				chapterTimeView.setText(context.getString(R.string.book_list_lastupdatetime) + book.lastInsertTime);
			} else if (mode == 3) {
				chapterInfoView.setVisibility(View.GONE);
				chapterTimeView.setVisibility(View.GONE);

				// In mode 3 the chapter line ends as a single grey line ending in an ellipsis, and
				// the summary is also limited to one line.
				chapterInfoView.setVisibility(View.VISIBLE);
				chapterInfoView.setSingleLine(true);
				chapterInfoView.setTextAppearance(context, R.style.TextViewStyleCommonGrey);
				chapterInfoView.setText(book.description);
				chapterInfoView.setEllipsize(TextUtils.TruncateAt.END);

				summaryView.setSingleLine(true);
				summaryView.setTextAppearance(context, R.style.TextViewStyleCommonGrey);
			}
            else {
				chapterInfoView.setVisibility(View.GONE);
				chapterTimeView.setVisibility(View.GONE);
			}

			// The free badge is hidden only when vipFlag is 1 and billingType differs from "0000".
			// billingType must be non-null here, because equals is called on it.
			if (book.vipFlag == 1 && !book.billingType.equals("0000")) {
				freeView.setVisibility(View.INVISIBLE);
			} else {
				freeView.setVisibility(View.VISIBLE);
			}

			// Only promotion type 1 shows the price line; every other value hides it. priceView is
			// null-checked because the layout may lack that view.
			if (1 == book.promotionType) {
				if (priceView != null) {
					priceView.setVisibility(View.VISIBLE);

					CharSequence styledName = book.styledName;
					if (styledName == null) {
						// The price is held in hundredths. For example, originalPrice 250 becomes
						// 2.5, followed by the currency string.
						String strPrice = (float) book.originalPrice / 100 + context.getString(R.string.bookdetail_price_yuan);
						String strFree = context.getString(R.string.tab_free_book);
						String strDate = context.getString(R.string.to) + PageYunchengItemBaseLinearLayout.formatDate(book.promotionEnd);

						SpannableStringBuilder styled = new SpannableStringBuilder();
						// The text is laid out as price, space, free label, space, date, so each
						// later span skips one more space. For example, lengths 5, 2 and 6 give
						// priceLen 5, freeLen 7 and dateLen 13. The label span then covers 6 to 8
						// and the date span covers 9 to 15, which is the full text length.
						int priceLen = strPrice.length();
						int freeLen = priceLen + strFree.length();
						int dateLen = freeLen + strDate.length();

						int textSize = context.getResources().getDimensionPixelSize(R.dimen.free_text_size);
						int textSize2 = context.getResources().getDimensionPixelSize(R.dimen.free_date_size);

						styled.append(strPrice).append(" ").append(strFree).append(" ").append(strDate);
						styled.setSpan(new StrikethroughSpan(), 0, priceLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						styled.setSpan(new ForegroundColorSpan(Color.parseColor("#4c4c4c")), 0, priceLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						styled.setSpan(new AbsoluteSizeSpan(textSize), priceLen + 1, freeLen + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						styled.setSpan(new ForegroundColorSpan(Color.parseColor("#ee873e")), priceLen + 1, freeLen + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						styled.setSpan(new AbsoluteSizeSpan(textSize2), freeLen + 2, dateLen + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						styledName = styled;

						// Cached so later binds of this Book reuse the spans without rebuilding
						// them.
						book.styledName = styled;
					}

					priceView.setText(styledName);
				}
			} else if (2 == book.promotionType) {
				if (priceView != null) {
					priceView.setVisibility(View.GONE);
				}
			} else {
				if (priceView != null) {
					priceView.setVisibility(View.GONE);
				}
			}

			imageLoader.displayImage(book.hashKey, coverView);
			itemView.setOnClickListener(new BookItemClickListener(this, book, position, subUrl));
			if (book.isFormat8()) {
				musicView.setVisibility(View.VISIBLE);
			} else {
				musicView.setVisibility(View.GONE);
			}

			playerState.applyIndicator(nameView, book.isFormat8());
		}
	}
}
