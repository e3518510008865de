/*
 * Tags which family a selectable file belongs to, Ozi or Gpx.
 */
package com.talritec.globexplorer.Models.File;

public enum FileType {

    Ozi, Gpx
}
