/*
 * Declares an empty interface with no methods.
 */
package com.meltavia.pbdhelpers;

public interface SubcorticalFirebaseStorage {
}
