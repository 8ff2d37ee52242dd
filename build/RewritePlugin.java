// Build tool: makes the served kotlin-android-extensions jar (built for kotlin-compiler-embeddable) load in the
// plain compiler that kotlin-maven-plugin runs: moves its IntelliJ references back to com/intellij/ and drops the
// "no longer supported" report that Kotlin 1.8+ makes before registering the plugin anyway.
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class RewritePlugin {
    public static void main(String[] args) throws IOException {
        // Strips the org/jetbrains/kotlin/ prefix from any internal name under
        // org/jetbrains/kotlin/com/intellij/ and leaves every other name unchanged; for example
        // "org/jetbrains/kotlin/com/intellij/a/B" becomes "com/intellij/a/B". ClassRemapper
        // applies it to owners, descriptors and signatures alike.
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                return name.startsWith("org/jetbrains/kotlin/com/intellij/") ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        // args[0] is the jar that is read and args[1] the jar that is written. Every entry is
        // copied in its original order.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // ZipInputStream stops at the end of the current entry, so this reads one entry's
                // data only.
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flag 0 means maxs and frames are copied rather than recomputed. That holds
                    // because the swap below only removes values from the stack.
                    ClassWriter writer = new ClassWriter(0);
                    ClassVisitor dropReport = new ClassVisitor(Opcodes.ASM9, writer) {
                        @Override public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                            return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, desc, sig, ex)) {
                                @Override public void visitMethodInsn(int op, String owner, String mName, String mDesc, boolean itf) {
                                    // The call is matched by name alone, for any owner. POP2 drops
                                    // two stack slots, so the stack balances only when the call is
                                    // void and takes one one-slot argument beside its receiver.
                                    if (op == Opcodes.INVOKEVIRTUAL && mName.equals("reportRemovedError")) super.visitInsn(Opcodes.POP2);
                                    else super.visitMethodInsn(op, owner, mName, mDesc, itf);
                                }
                            };
                        }
                    };
                    // Names are remapped before the method bodies reach the POP2 filter. The
                    // filter therefore sees owners that are already rewritten, and the writer
                    // receives both changes.
                    new ClassReader(bytes).accept(new ClassRemapper(dropReport, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // Only the name is carried over, so ZipOutputStream recomputes size and CRC and
                // drops the original timestamps. Non-class entries, text files included, are
                // copied byte for byte without remapping.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(bytes);
            }
        }
    }
}
