/*
 * Links the entity tree: each entity that names a parent is looked up by that name, gets its
 * parent field set and is added as the parent's child. A missing name logs a level 2 warning. Both
 * collections are also kept in static fields.
 */
package com.taltavik.core;

import com.taltavik.debug.Logger;
import com.taltavik.graphics.DeferredList;
import com.taltavik.graphics.Dictionary;

public class ParentLinker {

	public static DeferredList<Entity> objects;
	public static Dictionary<String, Entity> objectsByName;

	public static void linkParents(DeferredList<Entity> objects, Dictionary<String, Entity> objectsByName) {
		ParentLinker.objects = objects;
		ParentLinker.objectsByName = objectsByName;
		for (int i = 0; i < objects.size(); i++) {
			Entity gameObject = objects.get(i);
			if (gameObject.parentName != null) {
				Entity parent = ParentLinker.objectsByName.get(gameObject.parentName);
				if (parent != null && parent.name.equals(gameObject.name)) {
					// a parent with the object's own name is not linked
				}else {
					// When no entity has that name, parent is set to null, replacing any value it
					// held before.
					gameObject.parent = parent;
				
					if (gameObject.parent != null) {
						gameObject.parent.addChild(gameObject);
						Logger.info(gameObject + " added as child for " + gameObject.parent);
					} else {
						Logger.log("NO PARENT FOUND WITH NAME " + gameObject.parentName, (short) 2);
					}
				}
			}
		}
	}
}
