/*
 * Keeps page.selectedCountry matched to the spinner by casting the countryEntries element at the
 * chosen position. The spinner's items must be in the same order as countryEntries, and clearing
 * the selection keeps the last country.
 */
package com.quararex.cloudary;

import android.view.View;
import android.widget.AdapterView;

import unnamed.CountryItem;

final class ValidateCodeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final PageValidateCode page;

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        page.selectedCountry = (CountryItem) page.countryEntries[position];

    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }

    ValidateCodeSpinnerListener(final PageValidateCode page) {
        this.page = page;
    }
}
