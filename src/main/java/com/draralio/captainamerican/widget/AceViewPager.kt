package com.draralio.captainamerican.widget

import android.content.Context
import androidx.viewpager.widget.ViewPager

/**
 * The pager of the ace screens, built from code through the aceViewPager {} builder.
 */
class AceViewPager(context: Context) : ViewPager(context)
