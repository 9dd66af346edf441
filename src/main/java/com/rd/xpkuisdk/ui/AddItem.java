/*
 * Holds one transition slot between two images: a type used as a key into
 * VideoEditActivity.transitionItems, a duration in milliseconds and the Transition built from
 * them. apply, or link with the stored type, looks up the TransitionEffect and has it build the
 * Transition from both ImageObjects and the app's assets. The item is Parcelable, and fields are
 * written and read back in the same order.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpkuisdk.VideoEditActivity;
import com.rd.xpkuisdk.model.TransitionEffect;

public class AddItem implements Parcelable {
	/**
	 * Set through setIndex and otherwise only carried through the parcel.
	 */
	private int position;
	public int type;
	public int duration;
	public Transition transition;

	public AddItem() {
		type = -1;
		duration = 1 * 1000;
		transition = null;
		// Replaces the -1 above with a random type. Math.random() * 11 lies in [0, 11), so
		// truncation yields 0 to 10 inclusive.
		type = (int) (0 + Math.random() * (10 + 1));
	}

	public AddItem(int type) {
		this.type = type;
		duration = 1 * 1000;
		transition = null;
	}
	public AddItem(int type,int duration) {
		this.type = type;
		this.duration = duration;
		transition = null;
	}
	
	/**
	 * Reads position, type, duration, transition in exactly the order writeToParcel writes them;
	 * changing one order without the other corrupts the fields.
	 */
	private AddItem(Parcel parcel)
	{
		position=parcel.readInt();
		type = parcel.readInt();
		duration=parcel.readInt();
		transition = parcel.readParcelable(Transition.class.getClassLoader());
	}

	public void setType(int type) {
		this.type = type;
	}

	public void apply(int type,ImageObject def_image1, ImageObject def_image2, Context context) {
		// A type of -1 asks for a random effect, 0 to 10 as in the no-argument constructor.
		this.type =  type==-1? (int) (0 + Math.random() * (10 + 1)):type;
		// Without both images the type is forced to 0, whatever was requested.
		if (null == def_image1 || null == def_image2) {
			this.type = 0;
		}
		TransitionEffect ae = VideoEditActivity.transitionItems.get(this.type);
		// When no effect is found for the type, transition keeps its previous value.
		if(ae != null){
			// Type 10 is capped at 1100 ms: a duration of 2000 builds with 1100, while 1000 passes
			// through unchanged.
			if( this.type == 10 && duration > 1100){
				transition = ae.apply(def_image1, def_image2, 1100,
						context.getAssets());
			}
			else{
				transition = ae.apply(def_image1, def_image2, duration,
						context.getAssets());
			}
		}
	}

	
	public void link(ImageObject def_image1, ImageObject def_image2, Context context) {
		apply(type, def_image1, def_image2, context);
	}
	
	public void setIndex(int position) {
		this.position = position;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(position);
		out.writeInt(type);
		out.writeInt(duration);
		out.writeParcelable(transition, 0);
	}
	public static final Parcelable.Creator<AddItem> CREATOR = new Creator<AddItem>() {

		public AddItem[] newArray(int size) {
			return new AddItem[size];
		}
		
		public AddItem createFromParcel(Parcel in) {
			return new AddItem(in);
		}
	};
}
