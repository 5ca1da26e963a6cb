/*
 * Unmarshals incoming Binder transactions for the widget service interface and dispatches each to
 * the matching abstract method, leaving the work to a subclass such as WidgetServiceImpl. Every
 * call first checks the interface token, then writes the no-exception header before any result.
 * Parcelable arguments and results travel behind an int flag, 1 for present and 0 for null, and
 * lists use typed-list encoding. Callers must use the same numeric codes, 1 through 16, that this
 * switch assigns.
 */
package com.quararex.cloudary.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.RemoteException;

import java.util.List;

public abstract class WidgetServiceStub extends Binder implements IWidgetService {
	public WidgetServiceStub() {
		// Registering the descriptor lets queryLocalInterface in the same process return this
		// object directly instead of going through transactions.
		this.attachInterface(this, "com.quararex.cloudary.aidl.IWidgetService");
	}

	@Override
	public android.os.IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			// Answers the framework's descriptor query without an interface check.
			reply.writeString("com.quararex.cloudary.aidl.IWidgetService");
			return true;
		}
		case 1: {
			// enforceInterface throws SecurityException when the caller wrote a different
			// descriptor, so the method is never reached in that case.
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			this.refreshAll();
			reply.writeNoException();
			return true;
		}
		case 2: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			this.clearCache();
			reply.writeNoException();
			return true;
		}
		case 3: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			this.notifyWidgetChanged();
			reply.writeNoException();
			return true;
		}
		case 4: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			this.startReading();
			reply.writeNoException();
			return true;
		}
		case 5: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			ReadingStatusParcelable _result = this.getReadingStatus();
			reply.writeNoException();
			if (_result != null) {
				reply.writeInt(1);
				_result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case 6: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			List<BookParcelable> _result = this.getBookList();
			reply.writeNoException();
			// writeTypedList writes -1 for a null list, so a missing WidgetData reaches the caller
			// as null rather than as an empty list.
			reply.writeTypedList(_result);
			return true;
		}
		case 7: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			List<SubjectParcelable> _result = this.getSubjectList();
			reply.writeNoException();
			reply.writeTypedList(_result);
			return true;
		}
		case 8: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			List<BookParcelable> _result = this.getFavoriteBooks();
			reply.writeNoException();
			reply.writeTypedList(_result);
			return true;
		}
		case 9: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			List<BookParcelable> _result = this.getRecentBooks();
			reply.writeNoException();
			reply.writeTypedList(_result);
			return true;
		}
		case 10: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			this.previousPage();
			reply.writeNoException();
			return true;
		}
		case 11: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			this.nextPage();
			reply.writeNoException();
			return true;
		}
		case 12: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			BookParcelable _arg0;
			// The flag comes before the object: 0 means the caller passed null, which the
			// implementation ignores or answers with a fallback.
			if ((0 != data.readInt())) {
				_arg0 = (BookParcelable) BookParcelable.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			this.updateBook(_arg0);
			reply.writeNoException();
			return true;
		}
		case 13: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			SubjectParcelable _arg0;
			if ((0 != data.readInt())) {
				_arg0 = (SubjectParcelable) SubjectParcelable.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			this.updateSubject(_arg0);
			reply.writeNoException();
			return true;
		}
		case 14: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			ReadingStatusParcelable _arg0;
			if ((0 != data.readInt())) {
				_arg0 = (ReadingStatusParcelable) ReadingStatusParcelable.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			this.updateReadingStatus(_arg0);
			reply.writeNoException();
			return true;
		}
		case 15: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			this.openBookDetail();
			reply.writeNoException();
			return true;
		}
		case 16: {
			data.enforceInterface("com.quararex.cloudary.aidl.IWidgetService");
			String _arg0;
			// The cover key is read as a plain string and may be null.
			_arg0 = data.readString();
			Bitmap _result = this.getCoverBitmap(_arg0);
			reply.writeNoException();
			if (_result != null) {
				reply.writeInt(1);
				_result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
