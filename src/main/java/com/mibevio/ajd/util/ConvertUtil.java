package com.mibevio.ajd.util;

import android.util.SparseArray;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.dao.domin.Blog;
import com.mibevio.ajd.dao.dominother.SimpleBlog;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions of old-generation lists.
 */
public class ConvertUtil {

    /**
     * The blogs fit to show: blogs that hold only an id are dropped. With withLocalState the
     * likes and deletions made on this device and not yet confirmed are applied too: a blog
     * deleted here is dropped, a blog liked here shows as liked.
     */
    public static List<Blog> blogBeanFillter(List<Blog> blogs, boolean withLocalState) {
        List<Blog> result = new ArrayList<Blog>();
        if (blogs == null) {
            return result;
        }
        SparseArray<SimpleBlog> local = null;
        if (withLocalState && MibevioApp.mDBOtherHelper != null) {
            local = MibevioApp.mDBOtherHelper.getLocalBlogList2();
        }
        for (Blog blog : blogs) {
            if (blog == null || blog.onlyGotId()) {
                continue;
            }
            if (local != null) {
                SimpleBlog state = local.get((int) blog.getId());
                if (state != null) {
                    if (state.getDeleted() == 1) {
                        continue;
                    }
                    if (state.getZaned() == 1 && blog.getIsZaned() != 1) {
                        blog.setIsZaned(1);
                        blog.setZanCount(blog.getZanCount() + 1);
                    }
                }
            }
            result.add(blog);
        }
        return result;
    }
}
