/*
 * Pager adapter for a two-page guide: each page inflates presentation_item and loads one of two
 * drawables into its LargeImageView, and the inflated view itself is the page key.
 */
package com.velbera.qngj.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.shizhefei.view.largeimage.LargeImageView
import com.velbera.qngj.R

class PresentationAdapter(private val context: Context): PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // This works because instantiateItem returns the page view, so comparing identities
        // matches a page to its view.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.presentation_item, null)
        val imageView = view.findViewById<LargeImageView>(R.id.imageView)
        // Only positions 0 and 1 load an image, which matches the page count of two.
        when(position){
            0 -> imageView.setImage(R.drawable.ruzhu_guide)
            1 -> imageView.setImage(R.drawable.ruzhu_guide_2)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount() = 2
}
