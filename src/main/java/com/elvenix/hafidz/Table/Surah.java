/*
 * Supplies per-surah data as four parallel lists indexed by surah number, with index 0 holding a
 * placeholder so that index 1 is the first surah and index 114 the last. Three lists are fixed
 * tables rebuilt on every call: a count per surah, the Indonesian meaning of each name, and a
 * transliterated name. The fourth list is read from preferences through PrefUtils, one stored
 * string per index. Callers get the shared object through getInstance and then read the same index
 * from whichever lists they need. Every list has exactly 115 entries, so any index from 0 to 114
 * is valid in all four.
 */
package com.elvenix.hafidz.Table;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-instance state; all data comes either from the literal tables below or from
 * PrefUtils, so one shared instance serves every caller.
 */
public class Surah {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static Surah instance = null;
    /**
     * Static, so it is shared across all callers and is overwritten by each getInstance call.
     */
    private static Context context;

    /**
     * Returns the single shared instance, creating it on first use. The supplied context replaces
     * any earlier one even when the instance already exists, so the field always holds the context
     * from the most recent call.
     */
    public static Surah getInstance(Context ctx) {
        if (instance == null) {
            instance = new Surah();
        }
        // Assigned outside the null check, so a second caller with a different context updates the
        // stored one instead of keeping the first.
        context = ctx;
        return instance;
    }

    /**
     * Builds a fresh list of 115 stored progress strings, one per index from 0 to 114, matching
     * the indexing of the other three lists. Values come back as strings exactly as stored, so
     * callers must parse them if they need numbers.
     */
    public List<String> progressSurat() {
        String nilai;
        List<String> pSurat = new ArrayList<>();

        // The bound is inclusive, giving 115 reads; index 0 is read as well, from key "nilai 0",
        // so the list lines up with the placeholder slot of the other lists.
        for (int i = 0; i <= 114; i++) {
            // A surah with no stored value reads "0".
            nilai = PrefUtils.getString("nilai " + i, "0");
            pSurat.add(nilai);
        }

        return pSurat;
    }

    /**
     * Returns a new list of 115 counts, one per surah, indexed by surah number. Each call
     * allocates a new list, so a caller may modify its copy without affecting later calls.
     */
    public List<Integer> jmlSurat(){
        List<Integer> jmlSurah = new ArrayList<>();
        // Index 0 is a zero placeholder so that position i holds the count for surah i.
        jmlSurah.add(0);
        // Index 1, the first surah, holds 7, and the next entry, index 2, holds 286; entries
        // continue in surah order through index 114.
        jmlSurah.add(7);
        jmlSurah.add(286);
        jmlSurah.add(200);
        jmlSurah.add(176);
        jmlSurah.add(120);
        jmlSurah.add(165);
        jmlSurah.add(206);
        jmlSurah.add(75);
        jmlSurah.add(129);
        jmlSurah.add(109);
        jmlSurah.add(123);
        jmlSurah.add(111);
        jmlSurah.add(43);
        jmlSurah.add(52);
        jmlSurah.add(99);
        jmlSurah.add(128);
        jmlSurah.add(111);
        jmlSurah.add(110);
        jmlSurah.add(98);
        jmlSurah.add(135);
        jmlSurah.add(112);
        jmlSurah.add(78);
        jmlSurah.add(118);
        jmlSurah.add(64);
        jmlSurah.add(77);
        jmlSurah.add(227);
        jmlSurah.add(93);
        jmlSurah.add(88);
        jmlSurah.add(69);
        jmlSurah.add(60);
        jmlSurah.add(34);
        jmlSurah.add(30);
        jmlSurah.add(73);
        jmlSurah.add(54);
        jmlSurah.add(45);
        jmlSurah.add(83);
        jmlSurah.add(182);
        jmlSurah.add(88);
        jmlSurah.add(75);
        jmlSurah.add(85);
        jmlSurah.add(54);
        jmlSurah.add(53);
        jmlSurah.add(89);
        jmlSurah.add(59);
        jmlSurah.add(37);
        jmlSurah.add(35);
        jmlSurah.add(38);
        jmlSurah.add(29);
        jmlSurah.add(18);
        jmlSurah.add(45);
        jmlSurah.add(60);
        jmlSurah.add(49);
        jmlSurah.add(62);
        jmlSurah.add(55);
        jmlSurah.add(78);
        jmlSurah.add(96);
        jmlSurah.add(29);
        jmlSurah.add(22);
        jmlSurah.add(24);
        jmlSurah.add(13);
        jmlSurah.add(14);
        jmlSurah.add(11);
        jmlSurah.add(11);
        jmlSurah.add(18);
        jmlSurah.add(12);
        jmlSurah.add(12);
        jmlSurah.add(30);
        jmlSurah.add(52);
        jmlSurah.add(52);
        jmlSurah.add(44);
        jmlSurah.add(28);
        jmlSurah.add(28);
        jmlSurah.add(20);
        jmlSurah.add(56);
        jmlSurah.add(40);
        jmlSurah.add(31);
        jmlSurah.add(50);
        jmlSurah.add(40);
        jmlSurah.add(46);
        jmlSurah.add(42);
        jmlSurah.add(29);
        jmlSurah.add(19);
        jmlSurah.add(36);
        jmlSurah.add(25);
        jmlSurah.add(22);
        jmlSurah.add(17);
        jmlSurah.add(19);
        jmlSurah.add(26);
        jmlSurah.add(30);
        jmlSurah.add(20);
        jmlSurah.add(15);
        jmlSurah.add(21);
        jmlSurah.add(11);
        jmlSurah.add(8);
        jmlSurah.add(8);
        jmlSurah.add(19);
        jmlSurah.add(5);
        jmlSurah.add(8);
        jmlSurah.add(8);
        jmlSurah.add(11);
        jmlSurah.add(11);
        jmlSurah.add(8);
        jmlSurah.add(3);
        jmlSurah.add(9);
        jmlSurah.add(5);
        jmlSurah.add(4);
        jmlSurah.add(7);
        jmlSurah.add(3);
        jmlSurah.add(6);
        jmlSurah.add(3);
        jmlSurah.add(5);
        jmlSurah.add(4);
        jmlSurah.add(5);
        // Last entry, at index 114; adding or removing any entry above would shift every later
        // index and break the alignment with namaSurat and artiSurat.
        jmlSurah.add(6);
        return jmlSurah;
    }

    /**
     * Returns a new list of 115 Indonesian name meanings, indexed by surah number like namaSurat.
     */
    public List<String> artiSurat(){
        List<String> strSurah = new ArrayList<>();
        // Empty placeholder at index 0 keeps position i aligned with surah i.
        strSurah.add("");
        strSurah.add("Pembukaan");
        strSurah.add("Sapi Betina");
        strSurah.add("Keluarga 'Imran");
        strSurah.add("Wanita");
        strSurah.add("Hidangan");
        strSurah.add("Binatang Ternak");
        strSurah.add("Tempat Tertinggi");
        strSurah.add("Rampasan Perang");
        strSurah.add("Pengampunan");
        strSurah.add("Yunus");
        strSurah.add("Hud");
        strSurah.add("Yusuf");
        strSurah.add("Guruh");
        strSurah.add("Ibrahim");
        strSurah.add("Al Hijr");
        strSurah.add("Lebah");
        strSurah.add("Memperjalankan di Malam Hari");
        strSurah.add("Gua");
        strSurah.add("Maryam");
        strSurah.add("Thaahaa");
        strSurah.add("Nabi-Nabi");
        strSurah.add("Haji");
        strSurah.add("Orang-Orang Yang Beriman");
        strSurah.add("Cahaya");
        strSurah.add("Pembeda");
        strSurah.add("Para Penyair");
        strSurah.add("Semut");
        strSurah.add("Cerita-Cerita");
        strSurah.add("Laba-Laba");
        strSurah.add("Bangsa Rumawi");
        strSurah.add("Luqman");
        strSurah.add("Sujud");
        strSurah.add("Golongan Yang Bersekutu");
        strSurah.add("Kaum Saba'");
        strSurah.add("Pencipta");
        strSurah.add("Yaasiin");
        strSurah.add("Yang Bershaf-shaf");
        strSurah.add("Shaad");
        strSurah.add("Rombongan-Rombongan");
        strSurah.add("Orang Yang Beriman");
        strSurah.add("Yang Dijelaskan");
        strSurah.add("Musyawarat");
        strSurah.add("Perhiasan");
        strSurah.add("Kabut");
        strSurah.add("Yang Berlutut");
        strSurah.add("Bukit-Bukit Pasir");
        strSurah.add("Nabi Muhammad");
        strSurah.add("Kemenangan");
        strSurah.add("Kamar-Kamar");
        strSurah.add("Qaaf");
        strSurah.add("Angin Yang Menerbangkan");
        strSurah.add("Bukit");
        strSurah.add("Bintang");
        strSurah.add("Bulan");
        strSurah.add("Yang Maha Pemurah");
        // Meanings are not unique: this text recurs at indexes 69, 75 and 101, so looking up a
        // surah by meaning with indexOf returns only the first match, index 56.
        strSurah.add("Hari Kiamat");
        strSurah.add("Besi");
        strSurah.add("Wanita Yang Mengajukan Gugatan");
        strSurah.add("Pengusiran");
        strSurah.add("Perempuan Yang Diuji");
        strSurah.add("Barisan");
        strSurah.add("Hari Jum'at");
        strSurah.add("Orang-Orang Munafik");
        strSurah.add("Hari Ditampakan Kesalahan - Kesalahan");
        strSurah.add("Talak");
        strSurah.add("Mengharamkan");
        strSurah.add("Kerajaan");
        strSurah.add("Kalam");
        strSurah.add("Hari Kiamat");
        strSurah.add("Tempat - Tempat Naik");
        strSurah.add("Nabi Nuh");
        strSurah.add("Jin");
        strSurah.add("Orang Yang Berselimut");
        strSurah.add("Orang Yang Berkemul");
        strSurah.add("Hari Kiamat");
        strSurah.add("Manusia");
        strSurah.add("Malaikat - Malaikat Yang Diutus");
        strSurah.add("Berita Besar");
        strSurah.add("Malaikat - Malaikat Yang Mencabut");
        strSurah.add("Ia Bermuka Masam");
        strSurah.add("Menggulung");
        // Index 82; the same text appears again at index 84, another case where a meaning does not
        // identify a single surah.
        strSurah.add("Terbelah");
        strSurah.add("Orang - Orang Yang Curang");
        strSurah.add("Terbelah");
        strSurah.add("Gugusan Bintang");
        strSurah.add("Yang Datang Di Malam Hari");
        strSurah.add("Yang Paling Tinggi");
        strSurah.add("Hari Pembalasan");
        strSurah.add("Fajar");
        strSurah.add("Negeri");
        strSurah.add("Matahari");
        strSurah.add("Malam");
        strSurah.add("Waktu Matahari Sepenggalahan Naik");
        strSurah.add("Melapangkan");
        strSurah.add("Buah Tin");
        strSurah.add("Segumpal Darah");
        strSurah.add("Kemuliaan");
        strSurah.add("Bukti");
        strSurah.add("Kegoncangan");
        strSurah.add("Kuda Perang Yang Berlari Kencang");
        strSurah.add("Hari Kiamat");
        strSurah.add("Bermegah - megahan");
        strSurah.add("Masa");
        strSurah.add("Pengumpat");
        strSurah.add("Gajah");
        strSurah.add("Suku Quraisy");
        strSurah.add("Barang - Barang Yang Berguna");
        strSurah.add("Nikmat Yang Banyak");
        strSurah.add("Orang - Orang Kafir");
        strSurah.add("Pertolongan");
        strSurah.add("Gejolak Api");
        strSurah.add("Memurnikan Ke-Esaan Allah");
        strSurah.add("Waktu Subuh");
        // Index 114, the last entry; the same text also sits at index 76.
        strSurah.add("Manusia");
        return strSurah;
    }

    /**
     * Returns a new list of 115 transliterated surah names, indexed by surah number and aligned
     * entry for entry with artiSurat and jmlSurat.
     */
    public List<String> namaSurat(){
        List<String> strSurah = new ArrayList<>();
        // Empty placeholder at index 0, so namaSurat().get(1) is the first surah's name.
        strSurah.add("");
        strSurah.add("Al Fatihah");
        strSurah.add("Al Baqarah");
        strSurah.add("Ali Imran");
        strSurah.add("An Nisa");
        strSurah.add("A Maa-idah");
        strSurah.add("Al An'aam");
        strSurah.add("Al A'raaf");
        strSurah.add("Al Anfaal");
        strSurah.add("At Taubah");
        strSurah.add("Yunus");
        strSurah.add("Huud");
        strSurah.add("Yusuf");
        strSurah.add("Ar Ra'd");
        strSurah.add("Ibrahim");
        strSurah.add("Al Hijr");
        strSurah.add("An Nahl");
        strSurah.add("Al Israa'");
        strSurah.add("Al Kahfi");
        strSurah.add("Maryam");
        strSurah.add("Thaahaa");
        strSurah.add("Al Anbiyaa'");
        strSurah.add("Al Hajj");
        strSurah.add("Al Mu'minuun");
        strSurah.add("An Nuur");
        strSurah.add("Al Furqaan");
        strSurah.add("Asy Syu'araa'");
        strSurah.add("An Naml");
        strSurah.add("Al Qashash");
        strSurah.add("Al Ankabuut");
        strSurah.add("Ar Ruum");
        strSurah.add("Luqman");
        strSurah.add("As Sajdah");
        strSurah.add("Al Ahzab");
        strSurah.add("Saba'");
        strSurah.add("Faathir");
        strSurah.add("Yaasiin");
        strSurah.add("Ash Shaffaat");
        strSurah.add("Shaad");
        strSurah.add("Az Zumar");
        strSurah.add("Al Mu'min");
        strSurah.add("Fushshilat");
        strSurah.add("Asy Syuura");
        strSurah.add("Az Zukhruf");
        strSurah.add("Ad Dukhaan");
        strSurah.add("Al Jaatsiyah");
        strSurah.add("Al Ahqaaf");
        strSurah.add("Muhammad");
        strSurah.add("Al Fat-h");
        strSurah.add("Al Hujaraat");
        strSurah.add("Qaaf");
        strSurah.add("Adz Dzaariyaat");
        strSurah.add("Ath Thuur");
        strSurah.add("An Najm");
        strSurah.add("Al Qamar");
        strSurah.add("Ar Rahmaan");
        strSurah.add("Al Waaqi'ah");
        strSurah.add("Al Hadiid");
        strSurah.add("Al Mujaadilah");
        strSurah.add("Al Hasyr");
        strSurah.add("Al Mumtahanah");
        strSurah.add("Ash Shaff");
        strSurah.add("Al Jumu'ah");
        strSurah.add("Al Munaafiquun");
        strSurah.add("At Taghaabun");
        strSurah.add("Ath Thalaaq");
        strSurah.add("At Tahrim");
        strSurah.add("Al Mulk");
        strSurah.add("Al Qalam");
        strSurah.add("Al Haaqqah");
        strSurah.add("Al Ma'aarij");
        strSurah.add("Nuh");
        strSurah.add("Al Jin");
        strSurah.add("Al Muzzammil");
        strSurah.add("Al Muddatstsir");
        strSurah.add("Al Qiyaamah");
        strSurah.add("Al Insaan");
        strSurah.add("Al Mursalaat");
        strSurah.add("An Nabaa'");
        strSurah.add("An Naazi'aat");
        strSurah.add("'Abasa");
        strSurah.add("At Takwiir");
        strSurah.add("Al Infithaar");
        strSurah.add("Al Muthaffifiin");
        strSurah.add("Al Insyiqaaq");
        strSurah.add("Al Buruuj");
        strSurah.add("Ath Thaariq");
        strSurah.add("Al A'laa");
        strSurah.add("Al Ghaasyiyah");
        strSurah.add("Al Fajr");
        strSurah.add("Al Balad");
        strSurah.add("Asy Syams");
        strSurah.add("Al Lail");
        strSurah.add("Adh Dhuhaa");
        strSurah.add("Alam Nasyrah");
        strSurah.add("At Tiin");
        strSurah.add("Al 'Alaq");
        strSurah.add("Al Qadr");
        strSurah.add("Al Bayyinah");
        strSurah.add("Az Zalzalah");
        strSurah.add("Al 'Aadiyaat");
        strSurah.add("Al Qaari'ah");
        strSurah.add("At Takaatsur");
        strSurah.add("Al 'Ashr");
        strSurah.add("Al Humazah");
        strSurah.add("Al Fiil");
        strSurah.add("Al Quraisy");
        strSurah.add("Al Maa'uun");
        strSurah.add("Al Kautsar");
        strSurah.add("Al Kaafiruun");
        strSurah.add("An Nashr");
        strSurah.add("Al Lahab");
        strSurah.add("Al Ikhlash");
        strSurah.add("Al Falaq");
        // Index 114, the last surah; the list has 115 entries in total, including the placeholder.
        strSurah.add("An Naas");

        // A fresh list is returned on every call, so holding onto the result avoids rebuilding all
        // 115 entries each time.
        return strSurah;
    }
}
