/*
 * Declares one accessor that returns a raw HashMap section index, the same type buildSectionIndex
 * produces.
 */
package com.lanbemex.cloudsim;

import java.util.HashMap;

public interface SectionIndexProvider
{
  HashMap getSectionIndex();
}
