/*
 * Marker interface with no members; FileInfoManagerImpl implements it.
 */
package com.dorrotra.dvrpv.base.album

interface IFileInfoManager {
}
