package com.jaltelio.QDReader.core;

import com.jaltelio.QDReader.network.ResponseListener;

/** The answer handler of a QDRequest. */
public interface RequestCallback extends ResponseListener {
}
