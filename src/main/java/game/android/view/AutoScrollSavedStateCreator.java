/*
 * Parcelable creator for AutoScrollTextView.SavedState: it rebuilds one state from a Parcel and
 * allocates typed arrays of the requested length.
 */
package game.android.view;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoScrollSavedStateCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new AutoScrollTextView.SavedState(paramParcel);
  }

  @Override
  public final Object[] newArray(int paramInt)
  {
    return new AutoScrollTextView.SavedState[paramInt];
  }
}
