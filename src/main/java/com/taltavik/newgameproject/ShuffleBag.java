/*
 * Hands out the given items in random order without repeats: next removes a random element from
 * bag and refills it from items once empty, so each item returns once per round.
 */
package com.taltavik.newgameproject;

import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.RandomUtil;

public class ShuffleBag<T> {

	private ObjectList<T> bag;
	private T[] items;

	public ShuffleBag(T[] items){
		this.items = items;
		fill();
	}

	public T next(){
		int index = RandomUtil.nextInt(bag.size());
		T item = bag.get(index);
		bag.remove(index);
		if(bag.size()==0){
			fill();
		}
		return item;
	}

	private void fill(){
		if(bag==null){
			bag = new ObjectList<T>(items.length);
		}
		for(int i=0;i<items.length;i++){
			bag.add(items[i]);
		}
	}
	
	public int size(){
		return bag.size();
	}
	
	public String toString(){
		return bag.toString();
	}
}
