/* libCyvirixFfmpeg: runs Debian's ffmpeg and ffprobe programs for libCyvirixUtils. */
#include "cyvirix_ffmpeg.h"

#include <errno.h>
#include <fcntl.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

static volatile pid_t running[2];
static volatile int stopped[2];

static void report(const char *line, long long total_us, cyx_percent_cb cb, void *ctx, int *last) {
    long long us;
    if (cb == NULL || total_us <= 0) return;
    if (strncmp(line, "progress=end", 12) == 0) {
        us = total_us;
    } else if (sscanf(line, "out_time_us=%lld", &us) != 1) {
        return;
    }
    int percent = (int) (us * 100 / total_us);
    if (percent > 100) percent = 100;
    if (percent > *last) {
        *last = percent;
        cb(ctx, percent);
    }
}

int cyx_run(char *const argv[], int slot, long long total_us, cyx_percent_cb cb, void *ctx,
            char *out, size_t outlen) {
    int fds[2];
    if (pipe(fds) != 0) return CYX_NOT_STARTED;
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    posix_spawn_file_actions_adddup2(&actions, fds[1], 1);
    posix_spawn_file_actions_addclose(&actions, fds[0]);
    posix_spawn_file_actions_addclose(&actions, fds[1]);
    pid_t pid;
    int err = posix_spawnp(&pid, argv[0], &actions, NULL, argv, environ);
    posix_spawn_file_actions_destroy(&actions);
    close(fds[1]);
    if (err != 0) {
        close(fds[0]);
        return CYX_NOT_STARTED;
    }
    stopped[slot] = 0;
    running[slot] = pid;

    FILE *in = fdopen(fds[0], "r");
    char line[512];
    size_t used = 0;
    int last = -1;
    if (out != NULL && outlen > 0) out[0] = '\0';
    while (fgets(line, sizeof line, in) != NULL) {
        report(line, total_us, cb, ctx, &last);
        if (out != NULL && used + 1 < outlen) {
            size_t n = strlen(line);
            if (n > outlen - 1 - used) n = outlen - 1 - used;
            memcpy(out + used, line, n);
            used += n;
            out[used] = '\0';
        }
    }
    fclose(in);

    int status = 0;
    while (waitpid(pid, &status, 0) < 0 && errno == EINTR) {
    }
    running[slot] = 0;
    if (stopped[slot]) return CYX_STOPPED;
    if (WIFEXITED(status) && WEXITSTATUS(status) == 0) return 0;
    /* posix_spawnp reports a missing program through the child's exit code 127 */
    if (WIFEXITED(status) && WEXITSTATUS(status) == 127) return CYX_NOT_STARTED;
    return CYX_FAILED;
}

int cyx_stop(int slot) {
    pid_t pid = running[slot];
    if (pid <= 0) return -1;
    stopped[slot] = 1;
    return kill(pid, SIGTERM);
}
