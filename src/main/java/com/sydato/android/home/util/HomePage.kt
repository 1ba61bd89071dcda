/*
 * Describes the home screen's pages by position, name and menu id, with lookups that build a new
 * page object from any one of them. Each lookup knows the same three pages and throws on anything
 * else.
 */
package com.sydato.android.home.util

import androidx.annotation.IdRes

import com.sydato.android.R

open class HomePage(val ordinal: Int, val pageName: String, @IdRes val menuId: Int) {
    companion object {
        @JvmStatic
        fun getPageById(@IdRes id: Int): HomePage {
            // Unknown menu ids throw UnsupportedOperationException rather than falling back to a
            // default page.
            return when (id) {
                R.id.explore -> ExplorePage()
                R.id.findGuides -> FindGuidesPage()
                R.id.myGuides -> MyGuidesPage()
                else -> throw UnsupportedOperationException("$id is not a valid page ID!")
            }
        }

        @JvmStatic
        fun getPageByIndex(index: Int): HomePage {
            // Indices match each page's ordinal; for example, 1 gives ExplorePage.
            return when (index) {
                0 -> MyGuidesPage()
                1 -> ExplorePage()
                2 -> FindGuidesPage()
                else -> throw IndexOutOfBoundsException("$index is out of bounds!")
            }
        }

        @JvmStatic
        fun getPageByName(name: String): HomePage {
            return when (name) {
                "explore" -> ExplorePage()
                "my_guides" -> MyGuidesPage()
                "search" -> FindGuidesPage()
                else -> throw UnsupportedOperationException("$name is not a valid page name!")
            }
        }
    }
}
