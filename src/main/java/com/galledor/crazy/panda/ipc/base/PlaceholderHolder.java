/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.galledor.crazy.panda.ipc.base;

class PlaceholderHolder {
}
