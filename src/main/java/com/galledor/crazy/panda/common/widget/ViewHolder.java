/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.galledor.crazy.panda.common.widget;

class ViewHolder {
}
