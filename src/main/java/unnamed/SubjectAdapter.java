package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.cloudary.PageOneSubject;
import com.quararex.cloudary.R;

/** Rows of topics (SubjectItem): title and short description; a tap opens the topic's book list. */
public final class SubjectAdapter extends LoadMoreAdapter {

    public SubjectAdapter(Context context, CallbackHandler handler) {
        super(context, handler);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (hasMore && position == items.size()) {
            return tailView;
        }
        if (convertView == null || convertView == tailView) {
            convertView = inflater.inflate(R.layout.item_list_book, null);
        }
        final SubjectItem subject = (SubjectItem) getItem(position);
        ((TextView) convertView.findViewById(R.id.item_list_book_bookname)).setText(subject.title);
        ((TextView) convertView.findViewById(R.id.item_list_book_des)).setText(AppUtils.formatDescription(subject.intro));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PageOneSubject.class);
                intent.putExtra("SUBJECTBOOKLISTID", subject.bookListId);
                intent.putExtra("SUBJECTNAME", subject.title);
                intent.putExtra("SUBJECTDETAIL", subject.detail);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
