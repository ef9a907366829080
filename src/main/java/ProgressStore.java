/*
 * Keeps strings in the RMS record store named GameCanvas.RECORD_NAME_RANK, one writeUTF-encoded
 * string per record. open creates the store when absent and seeds one empty record, so record id 1
 * exists for writeRecord. readAll and writeRecord address records by id, and close releases the
 * store. open must be called first because store is null until then; every failure is caught and
 * ignored, so a failed call has no effect.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ProgressStore {

    private RecordStore store = null;
    RecordEnumeration re = null;

    public final void open() {
        try {
            store = RecordStore.openRecordStore(GameCanvas.RECORD_NAME_RANK, true);

            re = store.enumerateRecords(null, null, true);
            // Seeding only an empty store keeps repeated opens from adding records.
            if (!re.hasNextElement()) {
                appendRecord("");
            }
            re.destroy();
        } catch (Exception e) {
        }
    }
    
    public final String[] readAll() {
        // Holds one empty string, which is returned as is when nothing can be read; with a single
        // slot, only the first record fits.
        String[] records = new String[] { "" };
        int i = 0;
        try {
            RecordEnumeration re = store.enumerateRecords(null, null, true);
            while (re.hasNextElement()) { // レコードがある間
                re.nextRecord();
                // The enumeration only sets how many reads happen; records are fetched by id i +
                // 1, which matches the store while ids run 1, 2, ... without gaps.
                ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(i + 1));
                DataInputStream dis = new DataInputStream(bais);
                records[i] = dis.readUTF();
                i++;
            }
            re.destroy();
        } catch (Exception e) {
        }
        
        return records;
    }

    public final void writeRecord(String parameter, int index) {
        try {
            // DataOutputStreamの用意
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(parameter);
            // データを配列に格納
            byte[] b = baos.toByteArray();
            // RecordStoreに保存
            store.setRecord(index, b, 0, b.length);
            // ストリームを閉じる
            baos.close();
            dos.flush();
        } catch (Exception e) {
        }
    }

    private void appendRecord(String parameter) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // DataOutputStreamの用意
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(parameter);
            // データを配列に格納
            byte[] b = baos.toByteArray();
            // RecordStoreに保存
            store.addRecord(b, 0, b.length);
            // ストリームを閉じる
            baos.close();
            dos.flush();
        } catch (Exception e) {
        }
    }

    public final void close() {
        try {
            store.closeRecordStore(); // データを閉じる
        } catch (Exception e) {
        }
    }

}
