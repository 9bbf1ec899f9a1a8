// Stand-in for the DVR (a device): loopback HTTP command server + TCP notifier, answering from its own state. Used by tests and the start example.
package dvr.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Media layout: disk A is {@code <root>/CARDV/{MOVIE,EMR,PHOTO}}, disk B is {@code <root>/B/CARDV/...}.
 * A file is locked when it lies in EMR, or when 8011 toggled it; ATTR 33 = locked, 32 = normal.
 * Every answer is computed from the fields below under this object's lock.
 */
public final class DvrStandIn implements Closeable {
    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
    private static final String[] DRIVES = {"A:", "B:"};
    private static final String[] DISK_NAMES = {"SD card", "eMMC"};
    /**
     * The two disk sizes are fixed at 32 and 64 GiB (32L << 30 and 64L << 30) whatever the media
     * folder holds, and free space is this total minus the bytes of the listed media files. A real
     * card reports its own capacity and use.
     */
    private static final long[] DISK_TOTAL = {32L << 30, 64L << 30};
    private static final String[] FOLDERS = {"MOVIE", "EMR", "PHOTO"};
    /** Settings menu: cmd, name, default index, option ids (an option's Index is its position). */
    private static final String[][] MENU = {
        {"2002", "Movie resolution", "0", "1080FHD 1920x1080", "720P 1280x720", "WVGA 848x480"},
        {"2003", "Cyclic record", "2", "OFF", "1MIN", "3MIN", "5MIN"},
        {"2007", "Record audio", "1", "OFF", "ON"},
        {"2011", "G-sensor sensitivity", "2", "OFF", "LOW", "MED", "HIGH"}};
    /** Shown only while two disks exist: where recordings and snapshots go. */
    private static final String[] STORAGE_ITEM = {"8020", "Storage medium", "0", DISK_NAMES[0], DISK_NAMES[1]};
    /** The commands answered below (menu commands are added by commandTable()). */
    private static final String[] COMMANDS = {"2001", "2015", "2016", "2017", "2019", "2025", "3001", "3002",
        "3003", "3004", "3005", "3006", "3010", "3011", "3012", "3014", "3015", "3016", "3017", "3018", "3024",
        "3028", "3029", "3031", "3035", "3036", "4001", "4003", "8003", "8004", "8011", "8018", "8019", "8021",
        "8072", "8073", "10010", "10012"};
    private static final String FW_VERSION = "STANDIN-DVR_V1.0.0";
    private static final Pattern NAME_TIME = Pattern.compile("\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})(\\d{2})(\\d{2}).*");
    private static final Pattern SEQ = Pattern.compile(".*_(\\d{3})\\.[A-Za-z0-9]+");
    private static final Pattern RANGE = Pattern.compile("(\\d*)-(\\d*)");

    private final File root;
    private final ServerSocket httpServer;
    private final ServerSocket notifyServer;
    private final ExecutorService pool = Executors.newCachedThreadPool(DvrStandIn::daemon);
    private final ExecutorService notifier = Executors.newSingleThreadExecutor(DvrStandIn::daemon);
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<String[]> log = new ArrayList<>(); // {raw query or path, cmd}
    private final Map<String, String> settings = new HashMap<>();
    private final Set<String> toggledLocks = new HashSet<>();
    private String mode = "1", liveView = "0", pip = "0", emergency = "0", bitrate = "8000", sd = "1";
    private String date, time, ssid = "CARDV-STANDIN", password = "12345678";
    private boolean recording, busy, connected;
    private long recStart;
    private int sensors = 2, disks = 1, browseDisk;
    private Future<?> fileOp;
    private volatile boolean closed;
    private volatile long blockPause;

    public DvrStandIn(File mediaRoot) throws IOException {
        this(mediaRoot, 0, 0);
    }

    /** Binds 127.0.0.1:httpPort and 127.0.0.1:notifyPort (0 = ephemeral) and starts serving. */
    public DvrStandIn(File mediaRoot, int httpPort, int notifyPort) throws IOException {
        root = mediaRoot;
        httpServer = bind(httpPort);
        try {
            notifyServer = bind(notifyPort);
        } catch (IOException e) {
            httpServer.close();
            throw e;
        }
        resetSettings();
        pool.execute(() -> acceptLoop(httpServer, true));
        pool.execute(() -> acceptLoop(notifyServer, false));
    }

    public int httpPort() { return httpServer.getLocalPort(); }
    public int notifyPort() { return notifyServer.getLocalPort(); }
    public String host() { return "127.0.0.1:" + httpPort(); }

    // ---- state for tests -------------------------------------------------------------------

    /** Every request received: the raw query string for commands, the raw path (+query) for files. */
    public List<String> requests() {
        synchronized (log) {
            return log.stream().map(r -> r[0]).toList();
        }
    }

    /** How many requests carried this cmd (file thumbnails count as "4001"). */
    public int count(String cmd) {
        synchronized (log) {
            return (int) log.stream().filter(r -> r[1].equals(cmd)).count();
        }
    }

    public synchronized boolean isRecording() { return recording; }
    public synchronized void setRecording(boolean on) {
        if (on != recording) recStart = System.currentTimeMillis();
        recording = on;
    }
    public synchronized String mode() { return mode; }
    public synchronized void setSdStatus(String v) { sd = v; }
    public synchronized void setSensorNum(int n) {
        sensors = n;
        if (Integer.parseInt(pip) >= Math.max(1, n)) pip = "0";
    }
    public synchronized void setBusy(boolean b) { busy = b; }
    /** Waits this long after each 64 KB block of a served file (0 = none), so a download can be caught midway. */
    public void setBlockPause(long ms) { blockPause = ms; }
    /** One (A: SD card) or two (plus B: eMMC) disks. */
    public synchronized void setDiskCount(int n) {
        disks = Math.max(1, Math.min(2, n));
        if (browseDisk >= disks) browseDisk = 0;
        if (Integer.parseInt(settings.get("8020")) >= disks) settings.put("8020", "0");
    }
    public synchronized String date() { return date; }
    public synchronized String time() { return time; }
    public synchronized String password() { return password; }
    public synchronized String ssid() { return ssid; }

    /** Current value of a setting or state command, as 3014 would report it; null if it has none. */
    public synchronized String value(String cmd) {
        if (settings.containsKey(cmd)) return settings.get(cmd);
        return switch (cmd) {
            case "2001" -> recording ? "1" : "0";
            case "2015" -> liveView;
            case "2016" -> recTime();
            case "2025" -> bitrate;
            case "3001" -> mode;
            case "3003", "3029" -> ssid;
            case "3004" -> password;
            case "3005" -> date;
            case "3006" -> time;
            case "3024" -> sd;
            case "3028" -> pip;
            case "3035" -> connected ? "1" : "0";
            case "8019" -> String.valueOf(browseDisk);
            case "8072" -> emergency;
            case "8073" -> String.valueOf(sensors);
            default -> null;
        };
    }

    /** Pushes {@code <Function><Cmd>cmd</Cmd><Status>status</Status></Function>} to every notifier client. */
    public void notifyStatus(String cmd, String status) {
        push(fn(cmd, status));
    }

    // ---- commands ----------------------------------------------------------------------------

    private synchronized String answer(String cmd, String par, String str) {
        for (String[] item : menu()) if (item[0].equals(cmd)) return setting(item, par);
        return switch (cmd) {
            case "2001" -> record(par);
            case "2015" -> set(cmd, bit(par), () -> liveView = par);
            case "2016" -> fn(cmd, "0", recTime(), null);
            case "2017" -> snapshot();
            case "2019" -> xml("Function", "Cmd", cmd, "Status", "0", "MovieLiveViewLink", "rtsp://" + host() + "/xxx.mov");
            case "2025" -> set(cmd, par.equals("8000") || par.equals("8001"), () -> bitrate = par);
            case "3001" -> set(cmd, par.matches("[012]"), () -> mode = par);
            case "3002" -> commandTable();
            case "3003" -> set(cmd, wifiText(str, 1, 32), () -> ssid = str);
            case "3004" -> set(cmd, wifiText(str, 8, 63), () -> password = str);
            case "3005" -> set(cmd, str.matches("\\d{4}-\\d{2}-\\d{2}"), () -> date = str);
            case "3006" -> set(cmd, str.matches("\\d{2}:\\d{2}:\\d{2}.*"), () -> time = str.substring(0, 8));
            case "3010" -> format(par);
            case "3011" -> set(cmd, true, this::resetSettings);
            case "3012" -> fn(cmd, "0", null, FW_VERSION);
            case "3014" -> status();
            case "3015" -> fileList(false);
            case "3016" -> fn(cmd, "0");
            case "3018" -> { // restarting its Wi-Fi drops every phone's notification link
                notifier.execute(() -> {
                    for (Socket c : clients) closeQuietly(c);
                    clients.clear();
                });
                yield fn(cmd, "0");
            }
            case "3017" -> fn(cmd, "0", sdIn() ? String.valueOf(free(storageDisk())) : "0", null);
            case "3024" -> fn(cmd, "0", sd, null);
            case "3028" -> set(cmd, par.matches("\\d") && Integer.parseInt(par) < Math.max(1, sensors), () -> pip = par);
            case "3029" -> fn(cmd, "0", null, ssid);
            case "3031" -> menuXml();
            case "3035", "3036" -> set(cmd, true, () -> connected = cmd.equals("3035"));
            case "4003" -> delete(str);
            case "8003" -> fn(cmd, "-1", null, "0"); // licence key: always refused, no key is computed
            // Apart from the ssid and the port-based MAC, every identity field here is a fixed
            // text, not read from any board or chip.
            case "8004" -> xml("Function", "Cmd", cmd, "Status", "0", "ssId", ssid, "CustName", "STANDIN",
                    "CustCode", "1", "BrandCode", "1", "Board", "LOOPBACK", "Chip", "NONE", "SDK", "1.0", "LCD", "0",
                    "Cat", "DVR", "MAC", mac(), "CmdVer", "1", "Type", "1");
            case "8011" -> lock(str);
            case "8018" -> sdInfo();
            case "8019" -> par.matches("\\d") && Integer.parseInt(par) < disks
                    ? set(cmd, true, () -> browseDisk = Integer.parseInt(par)) : fn(cmd, "-1");
            case "8021" -> fileOperation(str);
            case "8072" -> set(cmd, bit(par), () -> {
                if (!par.equals(emergency)) push(fn("3020", par.equals("1") ? "11" : "12"));
                emergency = par;
            });
            case "8073" -> fn(cmd, "0", String.valueOf(sensors), null);
            case "10010" -> xml("Function", "Cmd", cmd, "DiskSize", String.valueOf(sdIn() ? DISK_TOTAL[storageDisk()] : 0),
                    "FreeSize", String.valueOf(sdIn() ? free(storageDisk()) : 0), "Normal", folderBytes("MOVIE"),
                    "EmrVideo", folderBytes("EMR"), "EmrImage", folderBytes("PHOTO"), "Status", sdIn() ? "0" : "-1");
            case "10012" -> fileList(true);
            default -> fn(cmd, "-256");
        };
    }

    private String set(String cmd, boolean valid, Runnable change) {
        if (!valid) return fn(cmd, "-1");
        change.run();
        return fn(cmd, "0");
    }

    private String setting(String[] item, String par) {
        if (par.isEmpty()) return fn(item[0], "0", settings.get(item[0]), null);
        return set(item[0], par.matches("0|[1-9]\\d{0,2}") && Integer.parseInt(par) < item.length - 3, () -> settings.put(item[0], par));
    }

    /**
     * Recording here only flips the flag, restarts recStart and pushes 3020. Unlike a dashcam,
     * which writes clips while it records, no file is created, so MOVIE gains nothing however long
     * recording runs.
     */
    private String record(String par) {
        if (!bit(par)) return fn("2001", "-1");
        if (busy) return fn("2001", "-13");
        boolean on = par.equals("1");
        if (on && !sdIn()) return fn("2001", "-1");
        if (on != recording) {
            recording = on;
            recStart = System.currentTimeMillis();
            push(fn("3020", on ? "1" : "2"));
        }
        return fn("2001", "0");
    }

    /**
     * The snapshot is a 640x360 solid-colour JPEG with a dark band, coloured from the name's hash,
     * not a camera frame. Its sequence number is one more than the highest _NNN on the storage
     * disk: a highest of 004 gives 005, and 999 wraps to 001.
     */
    private String snapshot() {
        if (!sdIn()) return fn("2017", "-1");
        int disk = storageDisk();
        int seq = 0;
        for (File f : media(disk, false)) {
            Matcher s = SEQ.matcher(f.getName());
            if (s.matches()) seq = Math.max(seq, Integer.parseInt(s.group(1)));
        }
        String name = new SimpleDateFormat("yyyy_MMdd_HHmmss").format(new Date()) + String.format("_%03d.JPG", seq % 999 + 1);
        try {
            writeJpeg(new File(diskRoot(disk), "CARDV/PHOTO/" + name), 640, 360, name.hashCode());
        } catch (IOException e) {
            return fn("2017", "-1");
        }
        return fn("2017", "0", null, DRIVES[disk] + "\\CARDV\\PHOTO\\" + name);
    }

    private String format(String par) {
        int disk = par.isEmpty() ? storageDisk() : -1;
        for (int i = 0; i < disks; i++) if (String.valueOf(i + 1).equals(par)) disk = i;
        if (disk < 0 || !sdIn()) return fn("3010", "-1");
        for (File f : media(disk, false)) if (f.delete()) toggledLocks.remove(key(f));
        return fn("3010", "0");
    }

    private String delete(String fpath) {
        File f = sdIn() ? fileOf(fpath) : null;
        if (f == null || !f.isFile()) return fn("4003", "-6");
        if (isLocked(f)) return fn("4003", "-4");
        if (!f.delete()) return fn("4003", "-5");
        toggledLocks.remove(key(f));
        return fn("4003", "0");
    }

    /** Toggles the lock; Status 0 = done (locked or unlocked), -5 = no such file. */
    private String lock(String fpath) {
        File f = sdIn() ? fileOf(fpath) : null;
        if (f == null || !f.isFile()) return fn("8011", "-5");
        if (!toggledLocks.remove(key(f))) toggledLocks.add(key(f));
        return fn("8011", "0");
    }

    /** str = "type-targetDisk-curDisk-dataSource"; type 1 copy, 2 move, 0 cancel. */
    private String fileOperation(String str) {
        String[] p = str.split("-", 4);
        if (p[0].equals("0")) {
            if (fileOp != null) fileOp.cancel(true);
            return fn("8021", "0");
        }
        if (p.length < 4 || !p[0].matches("[12]") || !sdIn() || (fileOp != null && !fileOp.isDone())) return fn("8021", "-11");
        int target = driveIndex(p[1]), cur = driveIndex(p[2]);
        File src = fileOf(p[3]);
        if (target < 0 || cur < 0 || target == cur || src == null || !src.isFile()) return fn("8021", "-11");
        File dst = new File(diskRoot(target), "CARDV/" + src.getParentFile().getName() + "/" + src.getName());
        fileOp = pool.submit(() -> transfer(src, dst, p[0].equals("2"), p[3]));
        return fn("8021", "0");
    }

    /** Pushes 8015 progress 0..75, copies or moves, then pushes 100 with the source path in String. */
    private void transfer(File src, File dst, boolean move, String fpath) {
        try {
            for (int pct = 0; pct < 100; pct += 25) {
                push(fn("8015", "0", String.valueOf(pct), fpath));
                Thread.sleep(60);
            }
            synchronized (this) {
                Files.createDirectories(dst.getParentFile().toPath());
                Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
                if (move) {
                    Files.delete(src.toPath());
                    if (toggledLocks.remove(key(src))) toggledLocks.add(key(dst));
                }
            }
            push(fn("8015", "0", "100", fpath));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt(); // cancelled by "0-..." before anything was written
        } catch (IOException e) {
            push(fn("8015", "-11", null, fpath));
        }
    }

    // ---- XML answers --------------------------------------------------------------------------

    private static String fn(String cmd, String status) {
        return fn(cmd, status, null, null);
    }

    private static String fn(String cmd, String status, String value, String string) {
        return xml("Function", "Cmd", cmd, "Status", status, "Value", value, "String", string);
    }

    /** {@code <?xml ..?>\n<root>\n<k>v</k>...\n</root>}; pairs with a null value are left out. */
    private static String xml(String rootName, String... kv) {
        StringBuilder sb = new StringBuilder(XML_HEAD).append('<').append(rootName).append('>');
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) sb.append("\n<").append(kv[i]).append('>').append(kv[i + 1]).append("</").append(kv[i]).append('>');
        }
        return sb.append("\n</").append(rootName).append('>').toString();
    }

    private String commandTable() {
        Set<String> cmds = new TreeSet<>(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
        cmds.addAll(List.of(COMMANDS));
        for (String[] item : menu()) cmds.add(item[0]);
        List<String> kv = new ArrayList<>();
        for (String c : cmds) { kv.add("Cmd"); kv.add(c); }
        return xml("Function", kv.toArray(new String[0]));
    }

    private String status() {
        List<String> kv = new ArrayList<>();
        List<String> cmds = new ArrayList<>();
        for (String[] item : menu()) cmds.add(item[0]);
        cmds.addAll(List.of("2001", "2015", "3001", "3024", "3028", "8072"));
        for (String c : cmds) { kv.add("Cmd"); kv.add(c); kv.add("Status"); kv.add(value(c)); }
        return xml("Function", kv.toArray(new String[0]));
    }

    private String menuXml() {
        StringBuilder sb = new StringBuilder(XML_HEAD).append("<LIST>");
        List<String[]> items = menu();
        if (sensors >= 3) { // one picture-in-picture style per sensor; its value is pip (3028)
            String[] pipItem = new String[3 + sensors];
            pipItem[0] = "3028";
            pipItem[1] = "Pip style";
            for (int i = 0; i < sensors; i++) pipItem[3 + i] = "PIP " + (i + 1);
            items.add(pipItem);
        }
        for (String[] item : items) {
            sb.append("\n<Item>\n<Name>").append(item[1]).append("</Name>\n<Cmd>").append(item[0]).append("</Cmd>\n<MenuList>");
            for (int i = 3; i < item.length; i++) {
                sb.append("\n<Option>\n<Id>").append(item[i]).append("</Id>\n<Index>").append(i - 3).append("</Index>\n</Option>");
            }
            sb.append("\n</MenuList>\n</Item>");
        }
        return sb.append("\n</LIST>").toString();
    }

    private String fileList(boolean photosOnly) {
        StringBuilder sb = new StringBuilder(XML_HEAD).append("<LIST>");
        if (sdIn()) {
            for (File f : media(browseDisk, photosOnly)) {
                sb.append("\n<ALLFile><File>\n<NAME>").append(f.getName()).append("</NAME>\n<FPATH>").append(DRIVES[browseDisk])
                  .append("\\CARDV\\").append(f.getParentFile().getName()).append('\\').append(f.getName())
                  .append("</FPATH>\n<SIZE>").append(f.length()).append("</SIZE>\n<TIMECODE>0</TIMECODE>\n<TIME>")
                  .append(timeOf(f)).append("</TIME>\n<ATTR>").append(isLocked(f) ? 33 : 32).append("</ATTR>\n</File></ALLFile>");
            }
        }
        return sb.append("\n</LIST>").toString();
    }

    private String sdInfo() {
        if (!sdIn()) return fn("8018", "-1");
        StringBuilder sb = new StringBuilder(XML_HEAD).append("<Function>\n<Cmd>8018</Cmd>\n<Status>0</Status>\n<list>");
        for (int i = 0; i < disks; i++) {
            sb.append("\n<option>\n<type>").append(i).append("</type>\n<driver>").append(DRIVES[i]).append("</driver>\n<name>")
              .append(DISK_NAMES[i]).append("</name>\n<index>").append(i + 1).append("</index>\n<totalSize>").append(DISK_TOTAL[i])
              .append("</totalSize>\n<freeSize>").append(free(i)).append("</freeSize>\n</option>");
        }
        return sb.append("\n</list>\n</Function>").toString();
    }

    // ---- state helpers ------------------------------------------------------------------------

    private List<String[]> menu() {
        List<String[]> items = new ArrayList<>(List.of(MENU));
        if (disks > 1) items.add(STORAGE_ITEM);
        return items;
    }

    private void resetSettings() {
        for (String[] item : MENU) settings.put(item[0], item[2]);
        settings.put(STORAGE_ITEM[0], STORAGE_ITEM[2]);
        pip = "0";
    }

    private boolean sdIn() { return "1".equals(sd); }
    private int storageDisk() { return Math.min(Integer.parseInt(settings.get("8020")), disks - 1); }
    private static boolean bit(String par) { return par.equals("0") || par.equals("1"); }
    private static boolean wifiText(String s, int min, int max) { return s.matches("[^<>&\\p{Cntrl}]{" + min + "," + max + "}"); }

    private String recTime() {
        return recording ? String.valueOf(Math.max(1, (System.currentTimeMillis() - recStart) / 1000)) : "0";
    }

    private String mac() {
        return String.format("02:00:7F:00:%02X:%02X", (httpPort() >> 8) & 0xFF, httpPort() & 0xFF);
    }

    private File diskRoot(int disk) { return disk == 0 ? root : new File(root, "B"); }

    private int driveIndex(String drive) {
        int i = drive.isEmpty() ? -1 : Character.toUpperCase(drive.charAt(0)) - 'A';
        return i >= 0 && i < disks ? i : -1;
    }

    /** A path below a disk root ("/CARDV/MOVIE/X.MP4" or "\CARDV\..."); null if it leaves the disk. */
    private File resolve(int disk, String rel) {
        if (disk < 0 || disk >= disks) return null;
        File f = diskRoot(disk);
        for (String seg : rel.replace('\\', '/').split("/")) {
            if (seg.equals("..") || seg.equals(".")) return null;
            if (!seg.isEmpty()) f = new File(f, seg);
        }
        return f;
    }

    /** FPATH ("A:\CARDV\MOVIE\NAME") → file, only for media files in the CARDV folders. */
    private File fileOf(String fpath) {
        File f = fpath.length() > 2 && fpath.charAt(1) == ':' ? resolve(driveIndex(fpath.substring(0, 1)), fpath.substring(2)) : null;
        return isMediaFile(f) ? f : null;
    }

    private static boolean isMediaFile(File f) {
        if (f == null || f.getParentFile() == null || f.getParentFile().getParentFile() == null) return false;
        String folder = f.getParentFile().getName(), name = f.getName().toUpperCase(Locale.ROOT);
        return f.getParentFile().getParentFile().getName().equals("CARDV") && List.of(FOLDERS).contains(folder)
                && (folder.equals("PHOTO") ? name.endsWith(".JPG") : name.endsWith(".MP4") || name.endsWith(".TS"));
    }

    private static String key(File f) { return f.getAbsoluteFile().toPath().normalize().toString(); }

    private boolean isLocked(File f) {
        return f.getParentFile().getName().equals("EMR") != toggledLocks.contains(key(f));
    }

    private List<File> media(int disk, boolean photosOnly) {
        List<File> out = new ArrayList<>();
        for (String folder : FOLDERS) {
            if (photosOnly && !folder.equals("PHOTO")) continue;
            File[] files = new File(diskRoot(disk), "CARDV/" + folder).listFiles();
            if (files == null) continue;
            for (File f : files) {
                if (f.isFile() && isMediaFile(f)) out.add(f);
            }
        }
        out.sort(Comparator.comparing(DvrStandIn::timeOf).thenComparing(File::getName));
        return out;
    }

    private long free(int disk) {
        long used = 0;
        for (File f : media(disk, false)) used += f.length();
        return Math.max(0, DISK_TOTAL[disk] - used);
    }

    private String folderBytes(String folder) {
        long n = 0;
        if (sdIn()) for (File f : media(storageDisk(), false)) if (f.getParentFile().getName().equals(folder)) n += f.length();
        return String.valueOf(n);
    }

    /** "yyyy/MM/dd HH:mm:ss" from a DVR-style name, else from the last-modified time. */
    private static String timeOf(File f) {
        Matcher m = NAME_TIME.matcher(f.getName());
        if (m.matches()) return m.group(1) + "/" + m.group(2) + "/" + m.group(3) + " " + m.group(4) + ":" + m.group(5) + ":" + m.group(6);
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(f.lastModified()));
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void acceptLoop(ServerSocket server, boolean http) {
        while (!closed) {
            try {
                Socket s = server.accept();
                if (http) pool.execute(() -> serve(s));
                else clients.add(s);
            } catch (IOException | RuntimeException e) {
                if (closed || server.isClosed()) return;
            }
        }
    }

    private void serve(Socket s) {
        try (s; InputStream in = new BufferedInputStream(s.getInputStream());
             OutputStream out = new BufferedOutputStream(s.getOutputStream())) {
            s.setSoTimeout(10_000);
            String[] line = readLine(in).split(" ");
            if (line.length < 2) return;
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            boolean headOnly = line[0].equals("HEAD");
            if (!headOnly && !line[0].equals("GET")) {
                send(out, 405, "text/plain", bytes("method not allowed"), false);
                return;
            }
            int q = line[1].indexOf('?');
            String path = decode(q < 0 ? line[1] : line[1].substring(0, q), false);
            String query = q < 0 ? "" : line[1].substring(q + 1);
            Map<String, String> p = new HashMap<>();
            for (String part : query.split("&")) {
                int e = part.indexOf('=');
                if (!part.isEmpty()) p.put(decode(e < 0 ? part : part.substring(0, e), true), e < 0 ? "" : decode(part.substring(e + 1), true));
            }
            String cmd = p.getOrDefault("cmd", "");
            synchronized (log) {
                log.add(new String[] {path.equals("/") ? query : line[1], cmd.replaceFirst("\\D.*", "")});
            }
            if (!path.equals("/")) {
                File f;
                synchronized (this) {
                    f = sdIn() ? resolve(browseDisk, path) : null;
                }
                if (!isMediaFile(f) || !f.isFile()) send(out, 404, "text/plain", bytes("not found"), headOnly);
                else if (cmd.startsWith("4001")) send(out, 200, "image/jpeg", thumbnail(f), headOnly);
                else sendFile(out, f, headers.get("range"), headOnly, blockPause);
            } else if (cmd.isEmpty()) {
                send(out, 400, "text/plain", bytes("missing cmd"), headOnly);
            } else {
                send(out, 200, "text/xml", bytes(answer(cmd, p.getOrDefault("par", ""), p.getOrDefault("str", ""))), headOnly);
            }
        } catch (IOException | RuntimeException ignored) {
            // the client went away or sent garbage; the connection is closed either way
        }
    }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) if (c != '\r') sb.append((char) c);
        return sb.toString();
    }

    /** Percent-decodes to bytes, then reads them as UTF-8 if valid, else as ISO-8859-1. */
    private static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
                i += 2;
            } else {
                b.write(c == '+' && plusIsSpace ? ' ' : c);
            }
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b.toByteArray())).toString();
        } catch (CharacterCodingException e) {
            return b.toString(StandardCharsets.ISO_8859_1);
        }
    }

    private static void writeHead(OutputStream out, int code, String type, long length, List<String> extra) throws IOException {
        String reason = switch (code) {
            case 200 -> "OK"; case 206 -> "Partial Content"; case 400 -> "Bad Request"; case 404 -> "Not Found";
            case 405 -> "Method Not Allowed"; case 416 -> "Range Not Satisfiable"; default -> "Error";
        };
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(code).append(' ').append(reason)
                .append("\r\nContent-Type: ").append(type).append("\r\nContent-Length: ").append(length).append("\r\nConnection: close\r\n");
        for (String e : extra) h.append(e).append("\r\n");
        out.write(h.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void send(OutputStream out, int code, String type, byte[] body, boolean headOnly) throws IOException {
        writeHead(out, code, type, body.length, List.of());
        if (!headOnly) out.write(body);
        out.flush();
    }

    /** Serves the file, honouring "Range: bytes=N-", "bytes=N-M" and "bytes=-K". */
    private static void sendFile(OutputStream out, File f, String range, boolean headOnly, long pause) throws IOException {
        long size = f.length(), from = 0, to = size - 1;
        int code = 200;
        List<String> extra = new ArrayList<>(List.of("Accept-Ranges: bytes"));
        Matcher m = range != null && range.startsWith("bytes=") ? RANGE.matcher(range.substring(6).trim()) : null;
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, size - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from >= size || from > to) {
                writeHead(out, 416, "text/plain", 0, List.of("Content-Range: bytes */" + size));
                out.flush();
                return;
            }
            code = 206;
            extra.add("Content-Range: bytes " + from + "-" + to + "/" + size);
        }
        String name = f.getName().toUpperCase(Locale.ROOT);
        String type = name.endsWith(".JPG") ? "image/jpeg" : name.endsWith(".TS") ? "video/mp2t" : "video/mp4";
        writeHead(out, code, type, to - from + 1, extra);
        if (!headOnly) {
            try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                raf.seek(from);
                byte[] buf = new byte[64 * 1024];
                for (long left = to - from + 1; left > 0; ) {
                    int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) break;
                    out.write(buf, 0, n);
                    left -= n;
                    if (pause > 0) {
                        out.flush();
                        try {
                            Thread.sleep(pause);
                        } catch (InterruptedException e) {
                            throw new InterruptedIOException("closed");
                        }
                    }
                }
            }
        }
        out.flush();
    }

    /** 160 px wide JPEG: the photo scaled down, or a solid colour for anything ImageIO cannot read. */
    private static byte[] thumbnail(File f) throws IOException {
        BufferedImage src = null;
        try {
            src = ImageIO.read(f);
        } catch (IOException ignored) {
            // not an image: fall back to a solid colour
        }
        int h = src == null ? 90 : Math.min(640, Math.max(1, src.getHeight() * 160 / Math.max(1, src.getWidth())));
        BufferedImage img = image(160, h, f.getName().hashCode(), false);
        if (src != null) {
            Graphics2D g = img.createGraphics();
            g.drawImage(src, 0, 0, 160, h, null);
            g.dispose();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", bos);
        return bos.toByteArray();
    }

    // ---- notifier -----------------------------------------------------------------------------

    /** Sends one message to every connected client, in order, off the caller's thread. */
    private void push(String xml) {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        try {
            notifier.execute(() -> {
                for (Socket c : clients) {
                    try {
                        c.getOutputStream().write(bytes);
                        c.getOutputStream().flush();
                    } catch (IOException e) {
                        clients.remove(c);
                        closeQuietly(c);
                    }
                }
            });
        } catch (RuntimeException ignored) {
            // closed
        }
    }

    // ---- media seeding and lifecycle ------------------------------------------------------------

    /** Writes 2 videos (one locked, in EMR) and 2 real JPEG photos, dated 2021-01-14 and 2021-01-15. */
    public static void seed(File mediaRoot) throws IOException {
        writeVideo(new File(mediaRoot, "CARDV/MOVIE/2021_0114_101500_001.MP4"), 6 * 1024);
        writeVideo(new File(mediaRoot, "CARDV/EMR/2021_0115_083000_002.MP4"), 9 * 1024);
        writeJpeg(new File(mediaRoot, "CARDV/PHOTO/2021_0114_101510_003.JPG"), 640, 360, 0x3070B0);
        writeJpeg(new File(mediaRoot, "CARDV/PHOTO/2021_0115_083005_004.JPG"), 640, 360, 0xB07030);
    }

    /**
     * Seeded videos carry only a 24-byte ftyp box followed by filler bytes, with no frames, so a
     * player cannot decode them the way it would a recorded clip. Only their names, sizes and
     * dates behave like real recordings.
     */
    private static void writeVideo(File f, int size) throws IOException {
        byte[] b = new byte[size];
        byte[] ftyp = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        for (int i = 0; i < size; i++) b[i] = i < ftyp.length ? ftyp[i] : (byte) (i * 31 + f.getName().hashCode());
        Files.createDirectories(f.getParentFile().toPath());
        Files.write(f.toPath(), b);
        stamp(f);
    }

    private static void writeJpeg(File f, int w, int h, int rgb) throws IOException {
        Files.createDirectories(f.getParentFile().toPath());
        if (!ImageIO.write(image(w, h, rgb, true), "jpg", f)) throw new IOException("no JPEG writer");
        stamp(f);
    }

    /** A solid-colour picture, optionally with a dark road across its lower third. */
    private static BufferedImage image(int w, int h, int rgb, boolean road) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb & 0xFFFFFF));
        g.fillRect(0, 0, w, h);
        if (road) {
            g.setColor(Color.DARK_GRAY);
            g.fillRect(0, h * 2 / 3, w, h - h * 2 / 3);
        }
        g.dispose();
        return img;
    }

    private static void stamp(File f) {
        try {
            f.setLastModified(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(timeOf(f)).getTime());
        } catch (ParseException ignored) {
            // not a DVR-style name: keep the current time
        }
    }

    private static ServerSocket bind(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        return s;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "dvr-standin");
        t.setDaemon(true);
        return t;
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // nothing left to do
        }
    }

    @Override
    public void close() {
        closed = true;
        closeQuietly(httpServer);
        closeQuietly(notifyServer);
        for (Socket c : clients) closeQuietly(c);
        clients.clear();
        pool.shutdownNow();
        notifier.shutdownNow();
    }

    /** Runs on args[0] (HTTP) and args[1] (notifier) ports, default 0, with a seeded temp folder until killed. */
    public static void main(String[] args) throws Exception {
        File dir = Files.createTempDirectory("dvr-standin").toFile();
        seed(dir);
        DvrStandIn dvr = new DvrStandIn(dir, args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            dvr.close();
            deleteTree(dir);
        }));
        System.out.println("DVR stand-in: http://" + dvr.host() + "/ notifier 127.0.0.1:" + dvr.notifyPort() + " media " + dir);
        Thread.currentThread().join();
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
