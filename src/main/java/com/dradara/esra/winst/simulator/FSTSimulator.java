/*
 * Simulates the unit's file service, answering service 0x14 requests against local copies of
 * configured files. prepareFileMap must run first: it copies each configured file or folder to a
 * sibling with a _temp suffix and records, in fileMap, the unit path under which each copy is
 * reached. handleFileRequest then dispatches on the command id, turning payload elements into unit
 * paths, opening copies as RandomAccessFile entries in fsList under rising handles, and reading,
 * writing, seeking, listing and deleting through them. Each reply starts with a status element,
 * and null is returned for anything it does not answer.
 */
package com.dradara.esra.winst.simulator;

import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.winst.simulator.jaxb.XMLFST;
import com.dradara.esra.winst.simulator.jaxb.XMLFileMap;
import com.dradara.util.NumberUtils;
import com.dradara.util.io.KBByteArrayOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Not synchronized: fileMap and fsList are plain collections changed by opens, closes, folder
 * lookups and folder creation.
 */
class FSTSimulator {

	private enum FILE_MODE {
		RDONLY, WRONLY, RDWR
	};

	/**
	 * Keys are unit paths in backslash form, matched exactly and case-sensitively; values are
	 * local paths inside the _temp copies. Folder lookups and folder creation add keys after
	 * preparation.
	 */
	private final HashMap<String, String> fileMap = new HashMap<String, String>();
	/**
	 * Static, so the counter is shared by all instances and survives clear(); handles start at 0,
	 * only rise, and are consumed even when an open fails.
	 */
	private static int handle = 0;
	/**
	 * One entry per open file; open refuses a second entry for the same unit path, compared
	 * without case.
	 */
	private final List<FileState> fsList = new ArrayList<FileState>();

	/**
	 * For a folder entry the unit path's last character is dropped before it becomes the key
	 * prefix. Example: local /sim/data with unit path A:\DATA\ copies into /sim/data_temp, maps
	 * A:\DATA to that folder and /sim/data/x.bin to the key A:\DATA\x.bin, and the put below adds
	 * A:\DATA\ as well, so the folder is found with or without the trailing backslash.
	 */
	void prepareFileMap(XMLFST xmlFST) {
		for (XMLFileMap fm : xmlFST.getFileMap()) {
			// create temporary copy from the source files
			try {
				File localFile = new File(fm.getLocalFilePath());
				if (localFile.isDirectory()) {

					// The unit path must hold at least one character, the separator cut here; an
					// empty one throws StringIndexOutOfBoundsException.
					copyDirectoryContents(localFile,
							new File(fm.getLocalFilePath() + "_temp"), fm.getLocalFilePath(), fm.getUnitFilePath().substring(0, fm.getUnitFilePath().length() - 1));

				} else {
					// A FileOutputStream truncates an existing _temp file, so each preparation
					// starts from the source content.
					Files.copy(localFile.toPath(),
							new FileOutputStream(fm.getLocalFilePath()
									+ "_temp"));
				}
			} catch (IOException ex) {
				// The mapping below is still added, so the path is known while its copy may be
				// missing; open then answers 0x05 except in write-only mode, which creates the
				// file.
				System.out.println("FST Sim: Source file cannot be copied: "
						+ fm.getLocalFilePath());
			}
			fileMap.put(fm.getUnitFilePath(), fm.getLocalFilePath() + "_temp");
		}
	}

	/**
	 * Depth-first: children go first so each folder is empty when its own delete runs; delete
	 * results are ignored, so a file that cannot be removed leaves its parents in place too.
	 */
	private void deleteDirectory(File directoryToBeDeleted) {
		File[] allContents = directoryToBeDeleted.listFiles();
		if (allContents != null) {
			for (File file : allContents) {
				deleteDirectory(file);
			}
		}
		directoryToBeDeleted.delete();
	}

	private void copyDirectoryContents(File source,
			File destination, String local, String unit) {
		// Wiping an existing copy keeps files from an earlier run out of the fresh copy and out of
		// the map.
		if (destination.exists()) {
			deleteDirectory(destination);
		}
		// Any of the caught failures stops the copy of this folder where it happened, leaving the
		// files and mappings made so far.
		try {
			destination.mkdir();
			// Keys are built from the part of the path after the top local folder, so local must
			// be a prefix of every source path; the top folder itself yields an empty suffix and
			// maps to the bare prefix.
			fileMap.put(unit + unitPath(source.getPath().substring(local.length())), destination.getPath());
			System.out.println(unit + unitPath(source.getPath().substring(local.length())) + " mapped to " + destination.getPath());

			// Recurses with the same local and unit so every nested file and folder is keyed
			// relative to the top folder.
			for (File file : source.listFiles()) {
				String destinationPathString = new File(destination, file.getName()).getPath();
				if (file.isDirectory()) {
					copyDirectoryContents(file,
							new File(destinationPathString), local, unit);
				} else {
					Files.copy(file.toPath(), Paths.get(destinationPathString),
							StandardCopyOption.REPLACE_EXISTING);
					fileMap.put(unit + unitPath(file.getPath().substring(local.length())), destinationPathString);
					System.out.println(unit + unitPath(file.getPath().substring(local.length())) + " mapped to " + destinationPathString);
				}
			}
		} catch (UnsupportedOperationException e) {
			System.out.println("UnsupportedOperationException " + source.getPath() + " to " + destination);
		} catch (DirectoryNotEmptyException e) {
			System.out.println("DirectoryNotEmptyException "+  source.getPath() + " to " + destination);
		} catch (IOException e) {
			System.out.println("IOException " +  source.getPath() + " to " + destination);
		} catch (SecurityException e) {
			System.out.println("SecurityException " +  source.getPath() + " to " + destination); 
		}       
	}

	/** A local path below a mapped folder in the unit's form, with backslashes. */
	private static String unitPath(String localPath) {
		// On a system whose separator is already a backslash the text is returned unchanged;
		// elsewhere a/b becomes a\b.
		return localPath.replace(File.separatorChar, '\\');
	}

	/**
	 * Forgets every open entry; fileMap and the static handle counter stay as they are, so later
	 * opens keep using the mapped copies and continue the handle sequence.
	 */
	void clear() {
		fsList.clear();
	}

	/**
	 * First match only, compared without case, while fileMap lookups are case-sensitive; returns
	 * null when the path is not open.
	 */
	private FileState getState(String filePath) {
		for (FileState fs : fsList) {
			if (fs.filePath.equalsIgnoreCase(filePath)) {
				return fs;
			}
		}
		return null;
	}

	/**
	 * Matches the handle value taken from the request's first data element; null means no such
	 * open file.
	 */
	private FileState getState(int handle) {
		for (FileState fs : fsList) {
			if (fs.handle == handle) {
				return fs;
			}
		}
		return null;
	}

	/**
	 * Widens each byte to its unsigned value, so -1 becomes 255, giving the short form the
	 * SimulatorResponse constructor takes.
	 */
	private short[] convert(byte[] data) {
		short[] sdata = new short[data.length];
		for (int i = 0; i < data.length; i++) {
			sdata[i] = (short) (data[i] & 0xFF);
		}
		return sdata;
	}

	/**
	 * Keeps the low 8 bits of each element starting at index from, so 0x141 becomes 0x41. Callers
	 * cut text and write data out of request payloads with it, and from plus length must stay
	 * inside the array.
	 */
	private byte[] convert(short[] data, int from, int length) {
		byte[] bdata = new byte[length];
		for (int i = 0; i < length; i++) {
			bdata[i] = (byte) data[from + i];
		}
		return bdata;
	}

	/**
	 * Each case builds one reply from the request's node, service and command id; a case that
	 * assigns nothing leaves the result null.
	 */
	SimulatorResponse handleFileRequest(TerminalMessage request) {
		SimulatorResponse ret = null;

        if (request.getServiceId() == 0x14) {
            switch (request.getCommandId()) {
                case ((byte)0x00):
                    // Open: element 0 carries the mode in its low three bits, the path starts at
                    // element 2 and the final element is left out. A payload of 13 elements gives
                    // a 10-character path from elements 2 to 11, decoded with the platform
                    // charset.
                    String filePath = new String(convert(request.getData(), 2, request.getData().length - 3));
                    // The already-open test comes before the map lookup, so a second open of the
                    // same path, in any letter case, answers 0x0C even if that spelling is not a
                    // key in fileMap.
                    FileState fs = getState(filePath);
                    if (fs != null) {
                        System.out.println("FST Sim: Already opened: " + fileMap.get(filePath));
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x0C, 0xFF});
                    } else {
                        if (!fileMap.containsKey(filePath)) {
                            System.out.println("FST Sim: not found: " + filePath);
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x05, 0xFF});
                        } else if (!new File(fileMap.get(filePath)).exists() && (request.getData()[0] & 0x07) != 0x01) {
                            System.out.println("FST Sim: Source file does not exist: " + fileMap.get(filePath));
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x05, 0xFF});
                        } else {
                            fs = new FileState();
                            // Values 2, 3, 4, 6 and 7 leave mode null and end in the 0x1C reply
                            // below.
                            switch (request.getData()[0] & 0x07) {
                                case 0:
                                    fs.mode = FILE_MODE.RDONLY;
                                    break;
                                case 1:
                                    fs.mode = FILE_MODE.WRONLY;
                                    break;
                                case 5:
                                    fs.mode = FILE_MODE.RDWR;
                                    break;
                                default:
                                    System.out.println("FST Sim: not supported file mode, " + request.getData()[1]);
                                    break;
                            }
                            if (fs.mode != null) {
                                fs.filePath = filePath;
                                fs.localFile = new File(fileMap.get(filePath));
                                // The counter advances before the file is opened, so a failed open
                                // still uses up a handle number.
                                fs.handle = handle++;
                                try {
                                    // Every mode opens the copy read-write; the read-only and
                                    // write-only limits are kept only by the mode checks of
                                    // commands 0x01 and 0x02. A new RandomAccessFile starts at
                                    // position 0 and does not truncate.
                                    fs.randomAccessFile = new RandomAccessFile(fs.localFile, "rw");
                                } catch (FileNotFoundException ex) {
                                }
                                if (fs.randomAccessFile == null) {
                                    System.out.println("FST Sim: File cannot be opened: " + fileMap.get(filePath));
                                    ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x05, 0xFF});
                                } else {
                                    // The handle is sent as one element; the entry joins fsList
                                    // only on success, so failed opens leave nothing to close.
                                    ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x00, (short)fs.handle});
                                    fsList.add(fs);
                                }
                            } else {
                                ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x1C, (short)0xFF});
                            }
                        }
                    }
                    break;
                case ((byte)0x01):
                    // Read: element 0 is the handle, elements 1 and 2 the byte count decoded by
                    // NumberUtils.shortsToInt.
                    fs = getState(request.getData()[0]);
                    if (fs == null) {
                        System.out.println("FST Sim: File is not opened for handle: " + request.getData()[0]);
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x1C});
                    } else if (fs.mode == FILE_MODE.RDONLY || fs.mode == FILE_MODE.RDWR) {
                        int number = NumberUtils.shortsToInt(request.getData(), 1, 2, false);
                        // Element 0 of the buffer stays zero and becomes the success status, so a
                        // count of 4 reads into elements 1 to 4 and the reply has 5 elements.
                        byte[] data = new byte[number + 1];
                        try {
                            // Reading continues from the file pointer left by earlier reads,
                            // writes or seeks. A short read, or -1 at end of file, takes the
                            // IOException path and a 0x1C reply; a count of 0 reads nothing and
                            // answers just the status.
                            int size = fs.randomAccessFile.read(data, 1, data.length - 1);
                            if (size != number) {
                                throw new IOException();
                            }
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), convert(data));
                        } catch (IOException ex) {
                            System.out.println("FST Sim: File cannot be read " + request.getData()[0] + ", path: " + fs.filePath);
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x1C});
                        }
                    } else {
                        System.out.println("FST Sim: File was not opened for reading for handle: " + request.getData()[0] + ", path: " + fs.filePath);
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x1C});
                    }
                    break;
                case ((byte)0x02):
                    fs = getState(request.getData()[0]);
                    if (fs == null) {
                        System.out.println("FST Sim: File is not opened for handle: " + request.getData()[0]);
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x1C});
                    } else if (fs.mode == FILE_MODE.WRONLY || fs.mode == FILE_MODE.RDWR) {
                        try {
                            // Write: element 0 is the handle and every later element is written at
                            // the current file pointer, low 8 bits each, overwriting existing
                            // bytes and extending the file past its end.
                            fs.randomAccessFile.write(convert(request.getData(), 1, request.getData().length - 1));
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x00});
                        } catch (IOException ex) {
                            System.out.println("FST Sim: File cannot be read " + request.getData()[0] + ", path: " + fs.filePath);
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x1C});
                        }
                    } else {
                        System.out.println("FST Sim: File was not opened for writting for handle: " + request.getData()[0] + ", path: " + fs.filePath);
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x1C});
                    }
                    break;
                case ((byte)0x03):
                    fs = getState(request.getData()[0]);
                    if (fs != null) {
                        try {
                            // The entry is removed even when close throws, so the handle is gone
                            // either way and the reply is still 0x00.
                            fs.randomAccessFile.close();
                        } catch (IOException ex) {
                            System.out.println("FST Sim: File cannot be closed " + request.getData()[0] + ", path: " + fs.filePath);
                        }
                        fsList.remove(fs);
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x00});
                    } else {
                        System.out.println("FST Sim: File is not opened: " + request.getData()[0]);
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x1C});
                    }
                    break;
                case ((byte)0x04):
                    // Delete file: the path starts at element 1 and the last element is left out.
                    // The file is deleted whether or not it is open, and its fileMap entry stays,
                    // so later lookups find the key but not the file.
                    String fd = new String(convert(request.getData(), 1, request.getData().length - 2));
                    System.out.println("fd: " + fd);
                    if (!fileMap.containsKey(fd)) {
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x05});
                    } else if (!new File(fileMap.get(fd)).exists()) {
                        System.out.println("FST Sim: Source file does not exist: " + fileMap.get(fd));
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x05});
                    } else {
                        System.out.println("local: " + fileMap.get(fd));
                        if (new File(fileMap.get(fd)).delete()) {
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x00});
                        } else {
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x1C});
                        }
                    }
                    break;
                case ((byte)0x05):
                    String fp = new String(convert(request.getData(), 1, request.getData().length - 2));
                    if (!fileMap.containsKey(fp)) {
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x05, 0xFF});
                    } else if (!new File(fileMap.get(fp)).exists()) {
                        System.out.println("FST Sim: Source file does not exist: " + fileMap.get(fp));
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x05, 0xFF});
                    } else {
                        // Size: the copy's length is packed into four bytes by
                        // NumberUtils.getBytes and each is masked to 0..255, so the reply is the
                        // status plus four elements.
                        long size = new File(fileMap.get(fp)).length();
                        byte[] sizeArray = NumberUtils.getBytes(size, 4, false);
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x00, (short) (sizeArray[0] & 0xFF), (short) (sizeArray[1] & 0xFF), (short) (sizeArray[2] & 0xFF), (short) (sizeArray[3] & 0xFF)});
                    }
                    break;
                case ((byte)0x06):
                    fs = getState(request.getData()[0]);
                    if (fs != null) {
                        // Seek: the new position comes from elements 2 to 5; element 1 is not
                        // read. RandomAccessFile allows a position past the end, while a negative
                        // one throws and answers 0x05.
                        int newPos = NumberUtils.shortsToInt(request.getData(), 2, 4, false);
                        try {
                            fs.randomAccessFile.seek(newPos);
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x00});
                        } catch (IOException ex) {
                            System.out.println("FST Sim: File cannot be seeked " + request.getData()[0] + ", path: " + fs.filePath);
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x05});
                        }
                    } else {
                        System.out.println("FST Sim: File is not opened for seeking: " + request.getData()[0]);
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x1C});
                    }
                    break;
                case ((byte)0x10):
                    // Find: the path starts at element 3 and the last element is left out; a
                    // trailing *.* asks for the folder's contents, anything else for a single
                    // entry.
                    String dirPath = new String(convert(request.getData(), 3, request.getData().length - 4));
                    KBByteArrayOutputStream out = new KBByteArrayOutputStream();
                    if (dirPath.endsWith("*.*")) {
                        dirPath = dirPath.substring(0, dirPath.length() - 3);
                        String localDirPath = fileMap.get(dirPath);
                        if (localDirPath == null) {
                            // Folder keys exist both with and without the trailing backslash, so
                            // A:\DATA\*.* is tried as A:\DATA\ and then as A:\DATA.
                            dirPath = dirPath.substring(0, dirPath.length() - 1);
                            localDirPath = fileMap.get(dirPath);
                        }
                        if (localDirPath != null) {
                            File f = new File(localDirPath);
                            File fileList[] = f.listFiles();
                            if (fileList == null) {
                                fileList = new File[0];
                            }
                            try {
                                out.write(0);
                                // Reply layout: status 0, entry count, then per entry an attribute
                                // of 0x10 for a folder or 0, the name in the platform charset and
                                // a 0 after it. The count keeps only its low 8 bits, so 300
                                // entries report 44.
                                out.write((byte) fileList.length);
                                for (int i = 0; i < fileList.length; i++) {
                                    out.write((byte) (fileList[i].isDirectory() ? 0x10 : 0));
                                    out.write(fileList[i].getName().getBytes());
                                    out.write(0);
                                }
                            } catch (IOException ex) {
                            }
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), convert(out.getBuffer().getBytes()));
                        }
                    } else {
                        // A path without its own key is mapped by joining the mapped parent folder
                        // and the last name, and the key is stored even when that file does not
                        // exist. For example A:\DATA\new.bin with A:\DATA mapped to /sim/data_temp
                        // becomes /sim/data_temp/new.bin, which a later write-only open can then
                        // create.
                        String localPath = fileMap.get(dirPath);
                        if (localPath == null) {
                            String name = dirPath.substring(dirPath.lastIndexOf('\\') + 1);
                            String parentPath = dirPath.substring(0, Math.max(dirPath.lastIndexOf('\\'), 0));
                            String localParentPath = fileMap.get(parentPath);
                            if (localParentPath != null) {
                                localPath = new File(localParentPath, name).getPath();
                                fileMap.put(dirPath, localPath);
                            }
                        }

                        if (localPath != null) {
                            File f = new File(localPath);
                            if (f.exists()) {
                                try {
                                    out.write(0);
                                    out.write(1);
                                    out.write((byte) (f.isDirectory() ? 0x10 : 0));
                                    out.write(f.getName().getBytes());
                                    out.write(0);
                                } catch (IOException ex) {
                                }
                            } else {
                                // A mapped but missing file answers status 0 with a count of 0.
                                try {
                                    out.write(0);
                                    out.write(0);
                                } catch (IOException ex) {
                                }
                            }
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), convert(out.getBuffer().getBytes()));
                        }
                    }
                    break;
                case ((byte)0x11):
                    // Fixed reply of two zero elements; the request payload is not examined.
                    ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0, 0});
                    break;
                // Make folder, path as for command 0x21: the folder is made in the mapped parent.
                case ((byte)0x20):
                    // The parent key is everything before the last backslash, and the new folder's
                    // name everything after it.
                    String mkdir = new String(convert(request.getData(), 1, request.getData().length - 2));
                    String localParent = fileMap.get(mkdir.substring(0, Math.max(mkdir.lastIndexOf('\\'), 0)));
                    File made = new File(localParent == null ? "" : localParent, mkdir.substring(mkdir.lastIndexOf('\\') + 1));
                    // A folder that already exists counts as made and is mapped again; the mapping
                    // is only added under a mapped parent.
                    if (localParent != null && (made.isDirectory() || made.mkdir())) {
                        fileMap.put(mkdir, made.getPath());
                    }
                    // The status follows made.isDirectory() in every branch, whether or not the
                    // parent was mapped.
                    ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{(short) (made.isDirectory() ? 0x00 : 0x05)});
                    break;
                case ((byte)0x21):
                    // Remove folder: the same steps as command 0x04, and File.delete removes only
                    // an empty folder, so a folder with contents answers 0x1C; the fileMap entry
                    // stays.
                    String fdir = new String(convert(request.getData(), 1, request.getData().length - 2));
                    System.out.println("fd: " + fdir);
                    if (!fileMap.containsKey(fdir)) {
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x05});
                    } else if (!new File(fileMap.get(fdir)).exists()) {
                        System.out.println("FST Sim: Source file does not exist: " + fileMap.get(fdir));
                        ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x05});
                    } else {
                        System.out.println("local: " + fileMap.get(fdir));
                        if (new File(fileMap.get(fdir)).delete()) {
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x00});
                        } else {
                            ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0x1C});
                        }
                    }
                    break;
                // Fixed status-only reply; the payload is not examined.
                case 0xFD:
                    ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0});
                    break;
                case 0xFE:
                    ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), request.getCommandId(), new short[]{0});
                    break;
                case 0xFF:
                    // Replies under command id 0x00 rather than the request's, with a fixed
                    // payload parsed from hex text.
                    ret = new SimulatorResponse(request.getNodeNumber(), request.getServiceId(), (short)0x00, convert(NumberUtils.parseBytes("46 53 54 20 00 03 00")));
                    break;
                default:
                    // No reply is built, so the caller gets null.
                    System.out.println("FST Sim: Not supported simulation for FST command: " + request.getCommandId());
            }
        }
		return ret;
	}

	/**
	 * One open copy: filePath is the unit path as sent at open, used for the case-insensitive
	 * duplicate check, and handle is the number the open reply reported.
	 */
	class FileState {

		FILE_MODE mode;
		String filePath;
		int handle;
		File localFile;
		RandomAccessFile randomAccessFile;
        @SuppressWarnings("CanBeFinal")
		int position = 0;
	}
    
    /**
     * Prints the elements from index 2 onward of a parsed payload as platform-charset text, the
     * slice open takes for its path but with the last element kept.
     */
    public static void main(String args[]){
        byte[] data=NumberUtils.parseBytes("00 00 41 3A 5C 45 4C 46 2E 42 49 4E 00");
        System.out.println(new String(Arrays.copyOfRange(data, 2, data.length)));
        
    }
}
