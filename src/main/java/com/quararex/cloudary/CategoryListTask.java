/*
 * Loads one page of a category's book list in the background and merges it into the category
 * page's retained data and adapter. onPreExecute starts the loading indicator and doInBackground
 * advances pageIndex and requests that page. onPostExecute appends the items, decides whether more
 * pages remain, stops loading and passes everything to the page's handleLoadResult. pageIndex
 * lives on the page, so a failed request must step it back, or the next load would skip a page.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;

import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class CategoryListTask extends AsyncTask
{

    public CategoryListTask(PageOneCategory categoryPage, PageOneCategory attachedPage)
    {
        category = categoryPage;
        page = attachedPage;
    }

    @Override
    protected final Object doInBackground(Object args[])
    {
        return fetchCategories();
    }

    @Override
    protected final void onCancelled()
    {
        Logger.getInstance();
        Logger.debug("PageOneCategory", "GetcategoryListTask onCancelled");
        category.stopLoading();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        PageResult pageResult = (PageResult)result;
        Logger.getInstance();
        Logger.debug("PageOneCategory", "GetcategoryListTask onPostExecute");
        // A null result, which comes from an exception, skips every adapter update, and pageIndex
        // has already been stepped back.
        if(pageResult != null)
            if(pageResult.hasItemList())
            {
                category.retainedData.addItems(pageResult.getItems());
                category.adapter.setItems(category.retainedData.getItems());
                category.adapter.setTotalCount(pageResult.getTotalCount());
                category.adapter.notifyDataSetChanged();
                // Compares the server total with the adapter count less one. With a total of 45
                // and 21 rows, 45 > 20, so loading more stays enabled.
                if(category.adapter.getTotalCount() > -1 + category.adapter.getCount())
                    category.adapter.setHasMore(true);
                else
                    category.adapter.showTailText(R.string.common_notloadmore);
                // Only the first page scrolls the list back to the top.
                if(category.pageIndex == 1)
                    PageOneCategory.scrollToTop(category);
                // With 15 rows, 14 < 20, so paging is turned off even when the total above set
                // hasMore.
                if(-1 + category.listView2.getCount() < 20)
                    category.adapter.setHasMore(false);
            } else
            if(category.adapter.getTotalCount() > -1 + category.adapter.getCount())
            {
                category.adapter.setHasMore(true);
                category.adapter.showTailText(R.string.common_retry);
                // The empty page is undone by stepping pageIndex back, so a retry requests the
                // same page.
                category.pageIndex = -1 + category.pageIndex;
            } else
            {
                category.adapter.setHasMore(false);
            }
        category.retainedData.clearLoading();
        category.stopLoading();
        category.handleLoadResult(category.retainedData.getItems(), error, category.handler);
    }

    /**
     * Clears only page; category, which every callback uses, is final and stays set.
     */
    public final void detach()
    {
        page = null;
    }

    @Override
    protected final void onPreExecute()
    {
        Logger.getInstance();
        Logger.debug("PageOneCategory", "GetcategoryListTask onPreExecute");
        category.startLoading();
    }

    private PageResult fetchCategories()
    {
        Logger.getInstance();
        Logger.debug("PageOneCategory", "GetcategoryListTask doInBackground");
        PageResult pageResult;
        try
        {
            // pageIndex 2 becomes 3 and page 3 is requested; on an exception the catch puts it
            // back to 2.
            category.pageIndex = 1 + category.pageIndex;
            params = RequestFactory.getCategoryDetail(category.pageIndex, category.categoryId, category.orderId);
            pageResult = ApiClient.getInstance().requestBookResult(params);
        }
        catch(Exception e)
        {
            error = e;
            category.pageIndex = -1 + category.pageIndex;
            pageResult = null;
        }
        return pageResult;
    }

    Exception error;
    final PageOneCategory category;
    PageOneCategory page;
    ArrayList params;
}
