/*
 * Builds a partial object by reflection: a fresh instance gives each DiffPolicy field either the
 * new value when it differs, a value copied from one side, or null. isEmpty then tells whether any
 * annotated field of such a result is non-null.
 */
package com.sydato.android.util;

import com.sydato.util.ComparisonUtil;

import java.lang.reflect.Field;

public class DiffUtil {

	public static <T> T diff(Class<T> clazz, T oldObject, T newObject) {
        try {
            // Requires an accessible no-argument constructor; unannotated and inherited fields
            // keep whatever it sets.
            T returnObject = clazz.newInstance();
            for (Field field : clazz.getDeclaredFields()) {
            	if (field.isAnnotationPresent(DiffPolicy.class)){
            		DiffPolicy annotation = field.getAnnotation(DiffPolicy.class);
            		if (annotation.policy() == DiffPolicy.DIFF){
	                    field.setAccessible(true);
	                    // For example, old "A" and new "B" yields "B", while both "A" yields null.
	                    if (!ComparisonUtil.equals(field.get(oldObject), field.get(newObject))) {
	                        field.set(returnObject, field.get(newObject));
	                    }
	                    else{
	                    	// Annotated fields must be reference types, because storing null in a
	                    	// primitive throws and the whole diff then returns null.
	                    	field.set(returnObject, null);
	                    }
            		}
            		else if (annotation.policy() == DiffPolicy.PROPAGATE_FROM_ORIGINAL){
            			field.setAccessible(true);
            			field.set(returnObject, field.get(oldObject));
            		}
            		else if (annotation.policy() == DiffPolicy.PROPAGATE_FROM_CHANGED){
            			field.setAccessible(true);
            			field.set(returnObject, field.get(newObject));
            		}
            		else if (annotation.policy() == DiffPolicy.NEVER_INCLUDE){
            			field.setAccessible(true);
            			field.set(returnObject, null);
            		}
            	}
            }

            return returnObject;
        }
        catch (Exception e) {
        	e.printStackTrace();
            return null;
        }
	}
	
	public static boolean isEmpty(Object object){
		
		for (Field field : object.getClass().getDeclaredFields()) {
        	if (field.isAnnotationPresent(DiffPolicy.class)){
        		try {
        			field.setAccessible(true);
					// A primitive annotated field boxes to a non-null value, so such an object is
					// never reported empty.
					if (field.get(object) != null){
						return false;
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
        	}
        }
		
		return true;
	}
	
}
