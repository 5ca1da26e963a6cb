/*
 * Shows a book's description and a block of details on a page with a title-bar action button. The
 * details are name, author, performer, chapter count and total duration. onCreate reads the book
 * from the fragment arguments and uses the hosting activity as the chapter action listener when it
 * implements that interface. setupViews then finds the two text views and fills them through
 * updateBookInfo. On resume, a GetBookTask is started for this fragment whenever the book's
 * description is empty.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.fragment.BaseFragment;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.widget.TitleBar;

public final class BookIntroFragment extends BaseFragment implements BookChangeListener {
      private TextView introText;
      private TextView infoText;
      Book book;
      ChapterActionListener listener;
      View rootView;

       @Override
       public final void onCreate(final Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           // newInstance stores the book under the key "book" only when it is non-null.
           book=PlayerCommands.getBookFromBundle(this.getArguments());
           // The listener stays null when the activity does not implement ChapterActionListener;
           // the title-bar click handler checks for that before calling it.
           if (this.getActivity() instanceof ChapterActionListener) {
               listener = ((ChapterActionListener) this.getActivity());
           }
       }

       protected final void setupViews() {
           // A failure in initViews is printed and setup continues, so the title bar is still
           // configured.
           try {
               this.initViews();
           } catch (final Exception e) {
               e.printStackTrace();
           }
           this.titleBar.container.setVisibility(View.VISIBLE);
           final TitleBar titleBar = this.titleBar;
           final String stringById = this.getString(R.string.book_introduce);
           titleBar.titleText.setText(stringById);
           this.titleBar.setActionVisible(true);

           BookIntroClickListener reportClickListener=new BookIntroClickListener(this);
           titleBar.actionButton.setOnClickListener(reportClickListener);

           this.introText = (TextView) this.rootView.findViewById(R.id.page_bookinfos_body_2_txt_1);
           this.infoText = (TextView) this.rootView.findViewById(R.id.page_bookinfos_body_2_txt_2);
           this.updateBookInfo(this.book);
       }

       @Override
       public final void onResume() {
           super.onResume();
           if(TextUtils.isEmpty(book.description)){
           new GetBookTask(this).execute(new Void[0]);
           }

       }

       protected final View createView(final LayoutInflater inflater) {
           this.rootView = inflater.inflate(R.layout.tingshu_page_book_info, null);
           return this.rootView;
       }

       public static BookIntroFragment newInstance(final Book book) {
           final BookIntroFragment f = new BookIntroFragment();
           if (book != null) {
               final Bundle args = new Bundle();

               args.putParcelable("book", book);
               f.setArguments(args);
           }
           return f;
       }

       /**
        * Does nothing for a null book. A null performer is replaced by an empty string on the book
        * object itself, so no "null" text appears for it. The duration is read from the argument
        * b, which is the same object as this.book here.
        */
       public final void updateBookInfo(final Book b) {
           this.book=b;
           if(book!=null){
           if (this.book.performer == null) {
               this.book.performer = "";
           }
           String infos = this.getString(R.string.shelf_sort_bookname_with_space)
                   + this.book.bookName
                   + "\n"
                   + this.getString(R.string.shelf_sort_author_with_space)
                   + this.book.authorName
                   + "\n"
                   + this.getString(R.string.performer_speaker_with_space2)
                   + this.book.performer
                   + "\n"
                   + this.getString(R.string.chapter_count_without_space)
                   + this.book.chapterCount
                   + "\n"
                   + this.getString(R.string.total_time_without_space)
                   + PlayerCommands.formatDurationLocalized(this.application,
                           b.duration);

           infos += "\n" + this.getString(R.string.tingshu_content_declaration);
           this.introText.setText(this.book.description);
           this.infoText.setText(infos);}
       }

    
       /**
        * Only replaces the stored book; the visible text is not redrawn until updateBookInfo runs
        * again.
        */
       public final void onBookChanged(final Book b, final int action, final Object params) {
           this.book = b;
       }

	
   }
