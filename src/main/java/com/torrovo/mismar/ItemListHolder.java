/*
 * Caches one row's views in its tag so recycled rows skip repeated lookups.
 */
package com.torrovo.mismar;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemListHolder
{
   public TextView title;
   public TextView price;
   public TextView date;
   public TextView comments;
   public Button sale;
   public ImageView icon;
  
}
