/*
 * Subclass that reuses the file-list loading without adding any members.
 */
package com.dorrotra.dvrpv.base.album

import com.lornenex.lib.net.LoadDelegate

class FileInfoManagerImpl(builder: LoadDelegate.Builder) : FileListManagerImpl(builder), IFileInfoManager {
}
