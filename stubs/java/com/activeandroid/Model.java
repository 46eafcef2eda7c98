// Stand-in for ActiveAndroid's Model base class (the ActiveAndroid SDK is not served); the tree only extends it.
package com.activeandroid;

public abstract class Model {
}
