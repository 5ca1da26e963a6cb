package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageCloudaryCity;
import com.quararex.cloudary.PageOneSubject;

/** The city page's topic: opens its book list. */
public final class SubjectClickListener implements View.OnClickListener {
    private final PageCloudaryCity page;

    public SubjectClickListener(PageCloudaryCity page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        SubjectInfo subject = (SubjectInfo) PageCloudaryCity.getPageData(page).getSubject();
        if (subject == null) {
            return;
        }
        Intent intent = new Intent(page, PageOneSubject.class);
        intent.putExtra("SUBJECTBOOKLISTID", subject.bookListId);
        intent.putExtra("SUBJECTNAME", subject.title);
        intent.putExtra("SUBJECTDETAIL", subject.detail);
        page.startActivity(intent);
    }
}
